/*
 * One order, holding header data (number, time, status, amount, delivery address and fee, contact,
 * payment type, arrival time) together with its dishes. For the whole object to go into an Intent,
 * every object it holds must also serialize: Dishes is Serializable, and the list itself must be a
 * serializable implementation such as ArrayList. shopLogo, mobile, username and quantity can be
 * set but not read here.
 */
package com.sellavo.sharefood.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息，列表和详情共用，通过 Intent 传给订单详情页
 */
public class OrderForm implements Serializable {

	/**
	 * An explicit value keeps the stream version fixed instead of one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;	// 订单id
	private String ordersNo;	// 订单号
	private String created;	// 下单时间
	private int status;	// 订单状态
	/**
	 * amount and deliveryPrice are separate values and nothing here adds them, so whether amount
	 * includes the fee depends on whoever fills it.
	 */
	private double amount;	// 订单金额
	private String deliveryAddress;	// 送餐地址
	private String shopName;	// 餐厅名称
	private String shopLogo;	// 餐厅logo
	private String mobile;	// 手机号
	private String username;	// 用户名
	private String linkman;	// 联系人
	private String remark;	// 备注
	private String telephone;	// 电话
	/**
	 * An int here, while Resturant keeps paymentType as a String.
	 */
	private int paymentType;	// 支付方式
	private String arrivalTime;	// 送达时间
	private int quantity;	// 份数
	private double deliveryPrice;	// 配送费
	/**
	 * Null until setDishes runs; passed to an ArrayListAdapter such as TakeOutDishAdapter, a null
	 * list gives zero rows.
	 */
	private List<Dishes> dishes;	// 订单中的菜品

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrdersNo() {
		return ordersNo;
	}

	public void setOrdersNo(String ordersNo) {
		this.ordersNo = ordersNo;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(double deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public List<Dishes> getDishes() {
		return dishes;
	}

	/**
	 * Stores the caller's list by reference.
	 */
	public void setDishes(List<Dishes> dishes) {
		this.dishes = dishes;
	}

}
