/*
 * Holds a shop's profile: identity and contact, ratings and sales, category, logo, promotions,
 * address and district, opening hours and workdays, intro and notice, payment and delivery
 * settings, a map point and two document image paths. Most fields have a getter and a setter.
 * serviceScore, catalogId and countryName can only be set, so code reading a shop gets the
 * category from shopCatalog and the district from countryId. Unlike the order and dish classes, it
 * is not Serializable.
 */
package com.sellavo.sharefood.bean;

import java.util.List;

/**
 * 餐厅(商店)信息，由 ResturantInfo 从服务器的 shop 数据中解析而来
 */
public class Resturant {

	private int id;	// 餐厅id
	private String name;	// 餐厅名称
	private String phone;	// 联系电话
	/**
	 * A stored count; nothing here recounts it from actual comments.
	 */
	private int totalComment;	// 评论总数
	private int status;	// 营业状态
	/**
	 * The minimum order price as a double; nothing in this class checks an order amount against
	 * it.
	 */
	private double minPrice;	// 起送价
	private int salesPerMonth;	// 月销量
	/**
	 * An int, while avgScore below is a double and can hold values such as 4.5.
	 */
	private int serviceScore;	// 服务评分
	private double avgScore;	// 平均评分
	private String shopCatalog;	// 餐厅类别名称
	private int catalogId;	// 餐厅类别id
	private String resource;	// logo图片路径
	/**
	 * Null until set; the list is kept by reference, so changes made through getPromotionDTO show
	 * up in this object.
	 */
	private List<PromotionDTO> promotionDTO;	// 参加的优惠活动
	private String address;	// 地址
	private int countryId;	// 所在区县id
	private String countryName;	// 所在区县名称
	/**
	 * Opening and closing times are strings; no parsing or range check happens here.
	 */
	private String beginTime;	// 开始营业时间
	private String endTime;	// 结束营业时间
	/**
	 * A single free-form string; no structure is imposed on it here.
	 */
	private String workday;	// 工作日
	private String intro;	// 简介
	private String bulletin;	// 公告
	/**
	 * A String here, while OrderForm.paymentType is an int, so the two cannot be compared without
	 * a conversion.
	 */
	private String paymentType;	// 支付方式
	private double deliveryPrice;	// 配送费
	private int deliveryType;	// 配送方式
	private String poiName;	// 地图兴趣点名称
	/**
	 * Both coordinates are stored as given, with no range check.
	 */
	private double xCoord;	// 经度
	private double yCoord;	// 纬度
	private String charterResource;	// 营业执照图片路径
	private String licenseResourcce;	// 许可证图片路径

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}

	public int getSalesPerMonth() {
		return salesPerMonth;
	}

	public void setSalesPerMonth(int salesPerMonth) {
		this.salesPerMonth = salesPerMonth;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}

	public double getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}

	public String getShopCatalog() {
		return shopCatalog;
	}

	public void setShopCatalog(String shopCatalog) {
		this.shopCatalog = shopCatalog;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public List<PromotionDTO> getPromotionDTO() {
		return promotionDTO;
	}

	/**
	 * Stores the caller's list by reference.
	 */
	public void setPromotionDTO(List<PromotionDTO> promotionDTO) {
		this.promotionDTO = promotionDTO;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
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

	public String getWorkday() {
		return workday;
	}

	public void setWorkday(String workday) {
		this.workday = workday;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public double getDeliveryPrice() {
		return deliveryPrice;
	}

	public void setDeliveryPrice(double deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}

	public int getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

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

	public String getCharterResource() {
		return charterResource;
	}

	public void setCharterResource(String charterResource) {
		this.charterResource = charterResource;
	}

	public String getLicenseResourcce() {
		return licenseResourcce;
	}

	public void setLicenseResourcce(String licenseResourcce) {
		this.licenseResourcce = licenseResourcce;
	}

}
