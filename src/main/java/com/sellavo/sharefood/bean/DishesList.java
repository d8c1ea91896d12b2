/*
 * One dish inside a category, with its price, status, monthly sales, catalog id and name, and an
 * image path. dishesNo, created, salesPerMonth and catalogSerialNo have setters only, so they
 * cannot be read back through this class. Being Serializable lets the whole object go into an
 * Intent extra.
 */
package com.sellavo.sharefood.bean;

import java.io.Serializable;

/**
 * 分类中的菜品，通过 Intent 传给菜品编辑页
 */
public class DishesList implements Serializable {

	/**
	 * An explicit value keeps the stream version fixed instead of one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the dish's own id, unlike Dishes, which has a separate id and dishesId.
	 */
	private int id;	// 菜品id
	private String dishesNo;	// 菜品编号
	private String name;	// 菜品名称
	private String intro;	// 菜品介绍
	/**
	 * A double, so a price such as 12.5 is held as binary floating point.
	 */
	private double unitPrice;	// 单价
	private int status;	// 菜品状态
	private String created;	// 创建时间
	private int salesPerMonth;	// 月销量
	private int catalogId;	// 所属分类id
	private String catalogName;	// 所属分类名称
	private int catalogSerialNo;	// 所属分类排序号
	private String resource;	// 菜品图片路径

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDishesNo(String dishesNo) {
		this.dishesNo = dishesNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setSalesPerMonth(int salesPerMonth) {
		this.salesPerMonth = salesPerMonth;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setCatalogSerialNo(int catalogSerialNo) {
		this.catalogSerialNo = catalogSerialNo;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

}
