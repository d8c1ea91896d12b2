/*
 * One dish line of an order. Name, quantity and unit price are readable, while id and dishesId can
 * only be set. It is Serializable, so it can travel inside a serialized OrderForm.
 */
package com.sellavo.sharefood.bean;

import java.io.Serializable;

/**
 * 订单中的一项菜品
 */
public class Dishes implements Serializable {

	/**
	 * An explicit value keeps the stream version fixed instead of one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int dishesId;	// 菜品id
	private String dishesName;	// 菜品名称
	private int quantity;	// 数量
	private double unitPrice;	// 单价

	public void setId(int id) {
		this.id = id;
	}

	public void setDishesId(int dishesId) {
		this.dishesId = dishesId;
	}

	public String getDishesName() {
		return dishesName;
	}

	public void setDishesName(String dishesName) {
		this.dishesName = dishesName;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

}
