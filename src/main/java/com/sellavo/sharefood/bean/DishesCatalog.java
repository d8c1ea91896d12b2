/*
 * One dish category with an id, a name and a sort number, all readable and writable;
 * DishSortAdapter shows its name.
 */
package com.sellavo.sharefood.bean;

/**
 * 菜品分类
 */
public class DishesCatalog {

	private int id;
	private String name;	// 分类名称
	/**
	 * Only stored; nothing in this class sorts by it.
	 */
	private int serialNo;	// 排序编码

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

	public int getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}

}
