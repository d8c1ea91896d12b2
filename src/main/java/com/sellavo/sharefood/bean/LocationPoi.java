/*
 * One map point with a name, an address and two coordinates; every field is readable and writable.
 */
package com.sellavo.sharefood.bean;

/**
 * 地图上的一个兴趣点；xCoord 存纬度，yCoord 存经度(与 BaiduMapActivity 一致)
 */
public class LocationPoi {

	private String name;	// 名称
	private String address;	// 地址
	private double xCoord;	// 纬度
	private double yCoord;	// 经度

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The accessor names keep the field's lower-case first letter, giving getxCoord rather than
	 * getXCoord.
	 */
	public double getxCoord() {
		return xCoord;
	}

	public void setxCoord(double xCoord) {
		this.xCoord = xCoord;
	}

	public double getyCoord() {
		return yCoord;
	}

	public void setyCoord(double yCoord) {
		this.yCoord = yCoord;
	}

}
