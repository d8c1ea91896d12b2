/*
 * One promotion, with a name, a discount amount, a description, a time window and a flag for
 * whether this shop has joined; status can be set but not read.
 */
package com.sellavo.sharefood.bean;

/**
 * 优惠活动
 */
public class PromotionDTO {

	private int id;
	private String name;	// 活动名称
	/**
	 * An int, so the amount has no fractional part, unlike the double prices in the other classes.
	 */
	private int discount;	// 优惠金额
	private String describe;	// 活动描述
	/**
	 * Both times are kept as strings; nothing here parses or compares them.
	 */
	private String beginTime;	// 开始时间
	private String endTime;	// 结束时间
	private int status;
	/**
	 * Its getter is named isAccedingStatus, following the bean convention for boolean fields.
	 */
	private boolean accedingStatus;	// 本餐厅是否已参加

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isAccedingStatus() {
		return accedingStatus;
	}

	public void setAccedingStatus(boolean accedingStatus) {
		this.accedingStatus = accedingStatus;
	}

}
