/*
 * One merchant user record. The id, type, mobile, status, activation flags, timestamps and icon
 * path can all be set, but only username and icon can be read back through this class.
 */
package com.sellavo.sharefood.bean;

/**
 * 商户用户信息
 */
public class UserInfo {

	private int id;
	private String username;
	private int userType;
	private String mobile;
	private int status;
	/**
	 * Two separate flags, so mobile activation and email activation are tracked independently.
	 */
	private boolean mobileActived;
	private boolean emailActived;
	/**
	 * created, updated and logined are strings kept as supplied, not parsed dates.
	 */
	private String created;
	private String updated;
	private String logined;	// 最后登录时间
	private String icon;	// 头像路径

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMobileActived(boolean mobileActived) {
		this.mobileActived = mobileActived;
	}

	public void setEmailActived(boolean emailActived) {
		this.emailActived = emailActived;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public void setLogined(String logined) {
		this.logined = logined;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
