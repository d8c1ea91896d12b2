/*
 * Holds one restaurant category; only id has a getter, so name and ucode can be set but not read
 * here.
 */
package com.sellavo.sharefood.bean;

/**
 * 餐厅类别(数据字典)
 */
public class Classify {

	private String id;
	private String name;
	private String ucode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

}
