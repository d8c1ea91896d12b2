/*
 * Converts JSON response strings into lists of app beans. Each public method parses one response
 * shape, walking from a top-level "entity" object or "entities" array down fixed nested keys and
 * copying fields onto a fresh bean per record. The methods share no state, so they can be called
 * in any order and nothing is kept between calls. Keys read with get* calls are required: if one
 * is absent the whole parse throws JSONException. Fields read with opt* calls fall back to
 * org.json defaults: empty string, 0, false, or NaN for doubles given no explicit default.
 * Single-record responses are still returned as a one-element list.
 */
package com.sellavo.sharefood.api;

import com.sellavo.sharefood.bean.Classify;
import com.sellavo.sharefood.bean.Comment;
import com.sellavo.sharefood.bean.Dishes;
import com.sellavo.sharefood.bean.DishesCatalog;
import com.sellavo.sharefood.bean.DishesList;
import com.sellavo.sharefood.bean.OrderForm;
import com.sellavo.sharefood.bean.PromotionDTO;
import com.sellavo.sharefood.bean.Resturant;
import com.sellavo.sharefood.bean.UserInfo;
import com.sellavo.sharefood.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//把json内容存到集合中
public class ResturantInfo {
	/*
	 * 解析entity中的user
	 */
	public List<Resturant> getResaurants(String jsonString)
			throws JSONException {
		// Always returns exactly one Resturant, read from entity.user; a missing "entity", "user"
		// or "id" throws instead of giving an empty list.
		List<Resturant> list = new ArrayList<Resturant>();
		Resturant resaurant = new Resturant();
		// 先获取第一层中的"entity":
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject entityObject = jsonObject.getJSONObject("entity");
		JSONObject userObject = entityObject.getJSONObject("user");
		resaurant.setId(userObject.getInt("id"));
		resaurant.setName(userObject.optString("name"));
		resaurant.setTotalComment(userObject.optInt("totalComment"));
		resaurant.setStatus(userObject.optInt("status"));
		// With the explicit 0 default, a missing minPrice becomes 0.0 here, whereas
		// getResaurantsDetail and getOneRestDetail read it without a default and get NaN.
		resaurant.setMinPrice(userObject.optDouble("minPrice", 0));
		resaurant.setSalesPerMonth(userObject.optInt("salesPerMonth"));
		// No default is given, so a missing or non-numeric avgScore yields NaN rather than 0.
		resaurant.setAvgScore(userObject.optDouble("avgScore"));
		list.add(resaurant);
		return list;
	}

	/*
	 * 查询商店
	 */
	public List<Resturant> getResaurantsDetail(String jsonString)
			throws JSONException {
		// Builds one Resturant per element of "entities", in array order; an empty array gives an
		// empty list.
		List<Resturant> list = new ArrayList<Resturant>();
		
		JSONObject  jsonObject = new JSONObject(jsonString);
		// 取出entities的数组
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
		for (int i = 0; i < jsonArray.length(); i++) {

			//得到JSONObjuect用object标识，数组用array标识
			Resturant resaurant = new Resturant();
		
			// Each element must hold shopCatalog with a catalog (name and id required) and a shop
			// (id required); one bad element throws and discards every record parsed so far.
			JSONObject itemObject = jsonArray.getJSONObject(i);
			//先获取shopCatalog
			JSONObject shopCatalogObject = itemObject.getJSONObject("shopCatalog");
			//获取catalog
			JSONObject catalogObject = shopCatalogObject.getJSONObject("catalog");
			resaurant.setShopCatalog(catalogObject.getString("name"));
			resaurant.setCatalogId(catalogObject.getInt("id"));
			//获取shop
			JSONObject shopObject = shopCatalogObject.getJSONObject("shop");
			resaurant.setId(shopObject.getInt("id"));
			resaurant.setName(shopObject.optString("name"));
			resaurant.setPhone(shopObject.optString("phone"));
			resaurant.setTotalComment(shopObject.optInt("totalComment"));
			resaurant.setStatus(shopObject.optInt("status"));
			resaurant.setMinPrice(shopObject.optDouble("minPrice"));
			resaurant.setSalesPerMonth(shopObject.optInt("salesPerMonth"));
			resaurant.setServiceScore(shopObject.optInt("serviceScore"));
			resaurant.setAvgScore(shopObject.optDouble("avgScore"));
			// optJSONObject returns null when logo is absent or not an object, so the resource is
			// set to null in that case rather than to an empty string.
			JSONObject logoObject = shopObject.optJSONObject("logo");
			if(logoObject !=null){
			resaurant.setResource(logoObject.optString("resource"));
			}else{
				resaurant.setResource(null);
			}

			//获取promotions
			JSONArray promotionsArray = shopObject.optJSONArray("promotions");
			// A new promotion list is built per shop, so each Resturant owns its own list.
			List<PromotionDTO> promotionsList = new ArrayList<PromotionDTO>();
			for (int j = 0; j < promotionsArray.length(); j++) {
				PromotionDTO promotionDTO = new PromotionDTO();
				JSONObject promotionObject = promotionsArray.optJSONObject(j);
				// The promotion id and its catalog object are required; the other promotion fields
				// take defaults when missing.
				promotionDTO.setId(promotionObject.getInt("id"));
				promotionDTO.setDiscount(promotionObject.optInt("discount"));
				promotionDTO.setDescribe(promotionObject.optString("describe"));
				promotionDTO.setBeginTime(promotionObject.optString("beginTime"));
				promotionDTO.setEndTime(promotionObject.optString("endTime"));
				promotionDTO.setStatus(promotionObject.optInt("status"));
				promotionDTO.setAccedingStatus(promotionObject.optBoolean("accedingStatus"));
				//获取catalog
				JSONObject pcatalogObject = promotionObject.getJSONObject("catalog");
				// The promotion's display name comes from its nested catalog name, not from a
				// field on the promotion itself.
				promotionDTO.setName(pcatalogObject.optString("name"));	
				promotionsList.add(promotionDTO);
			}
			resaurant.setPromotionDTO(promotionsList);

			// 把餐厅实例存入集合
			list.add(resaurant);
		}

		return list;
	}
	
	/*
	 * 获取用户信息
	 */
	public List<UserInfo> getUserInfo(String jsonString)
			throws JSONException {
		// Follows the same entity.user path as getResaurants but maps the fields to UserInfo; the
		// result is a one-element list.
		List<UserInfo> list = new ArrayList<UserInfo>();
		UserInfo userInfo = new UserInfo();
		// 先获取第一层中的"entity":
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONObject entityObject = jsonObject.getJSONObject("entity");
		JSONObject userObject = entityObject.getJSONObject("user");
		userInfo.setId(userObject.getInt("id"));
		userInfo.setUsername(userObject.optString("username"));
		userInfo.setUserType(userObject.optInt("userType"));
		userInfo.setMobile(userObject.optString("mobile"));
		userInfo.setStatus(userObject.optInt("status"));
		// optBoolean gives false when either activation flag is missing.
		userInfo.setMobileActived(userObject.optBoolean("mobileActived"));
		
		userInfo.setEmailActived(userObject.optBoolean("emailActived"));
		// Timestamps are kept as the raw JSON strings; no date parsing happens here.
		userInfo.setCreated(userObject.optString("created"));
		userInfo.setUpdated(userObject.optString("updated"));
		userInfo.setLogined(userObject.optString("logined"));
		// The icon is an object whose "resource" string is stored; when icon is missing or not an
		// object the field is set to null.
		JSONObject iconObject = userObject.optJSONObject("icon");
		if(iconObject!=null){
		userInfo.setIcon(iconObject.optString("resource"));
		}else{
			userInfo.setIcon(null);
		}
		
		list.add(userInfo);
		
		return list;
	}

	public List<OrderForm> getOrderForms(String jsonString)
			throws JSONException {
		// Reads summary order fields only; amount keeps its fraction, as in getOrderFormsDetail.
		List<OrderForm> list = new ArrayList<OrderForm>();
		// "entities" is required here, so a response without it throws rather than yielding an
		// empty list.
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
		for (int i = 0; i < jsonArray.length(); i++) {
			OrderForm orderForm = new OrderForm();
		//先获取orders
			JSONObject itemObject = jsonArray.getJSONObject(i);
			// Only the "orders" wrapper of each element is read; any sibling keys are ignored.
			JSONObject ordersObject = itemObject.getJSONObject("orders");
			orderForm.setId(ordersObject.getInt("id"));
			orderForm.setOrdersNo(ordersObject.optString("ordersNo")); 
			orderForm.setCreated(ordersObject.optString("created"));
			orderForm.setStatus(ordersObject.optInt("status"));
			// The 0 default turns a missing amount into 0.0, while getOrderFormsDetail reads it
			// without a default and gets NaN.
			orderForm.setAmount(ordersObject.optDouble("amount", 0));
			
			
			list.add(orderForm);
			}
		return list;
	}
	
	public List<Classify> getClassify(String jsonString)
			throws JSONException {
		List<Classify> list = new ArrayList<Classify>();
		JSONObject jsonObject = new JSONObject(jsonString);
		// Unlike the other list parsers, a response lacking "entities" returns an empty list
		// instead of throwing.
		if (jsonObject.has("entities")) {
			JSONArray jsonArray;
			jsonArray = jsonObject.getJSONArray("entities");
			for (int i = 0; i < jsonArray.length(); i++) {
				Classify classify = new Classify();
				// Each element must carry a dataCatalog object, and its name, id and ucode are all
				// read with getString, so a missing one throws.
				JSONObject catalogObject = jsonArray.getJSONObject(i).getJSONObject(
						"dataCatalog");
				classify.setName(catalogObject.getString("name"));
				classify.setId(catalogObject.getString("id"));
				classify.setUcode(catalogObject.getString("ucode"));
				list.add(classify);
			}
		}
		
		return list;
	}

	/*
	 * 获取一个商店的详细信息
	 */
	public List<Resturant> getOneRestDetail(String jsonString)
			throws JSONException {
		// Reads a single shop from entity.shopCatalog and returns it as a one-element list. It
		// copies more fields than the list parser: address, county, hours, intro, bulletin,
		// payment, delivery and coordinates.
		List<Resturant> list = new ArrayList<Resturant>();
			Resturant resaurant = new Resturant();
			
			JSONObject  jsonObject = new JSONObject(jsonString);
			JSONObject  entityObject = jsonObject.getJSONObject("entity");
			//获取shopCatalog
			JSONObject shopCatalogObject = entityObject.getJSONObject("shopCatalog");
			//获取catalog
			JSONObject catalogObject = shopCatalogObject.getJSONObject("catalog");
			resaurant.setShopCatalog(catalogObject.getString("name"));
			resaurant.setCatalogId(catalogObject.getInt("id"));
			//获取shop
			JSONObject shopObject = shopCatalogObject.getJSONObject("shop");
			resaurant.setId(shopObject.getInt("id"));
			resaurant.setName(shopObject.optString("name"));
			resaurant.setPhone(shopObject.optString("phone"));
			resaurant.setTotalComment(shopObject.optInt("totalComment"));
			resaurant.setStatus(shopObject.optInt("status"));
			resaurant.setMinPrice(shopObject.optDouble("minPrice"));
			resaurant.setSalesPerMonth(shopObject.optInt("salesPerMonth"));
			resaurant.setServiceScore(shopObject.optInt("serviceScore"));
			resaurant.setAddress(shopObject.optString("address"));
			// county is required, unlike logo, charter and licence, so a shop without it makes the
			// whole call throw.
			JSONObject countyObject = shopObject.getJSONObject("county");
			// Logs the raw county object through DebugUtils before its fields are copied.
			DebugUtils.i("=城市==="+countyObject);
			resaurant.setCountryId(countyObject.optInt("id"));
			resaurant.setCountryName(countyObject.optString("name"));
			resaurant.setBeginTime(shopObject.optString("beginTime"));
			resaurant.setEndTime(shopObject.optString("endTime"));
			resaurant.setWorkday(shopObject.optString("workday"));
			resaurant.setIntro(shopObject.optString("intro"));
			resaurant.setBulletin(shopObject.optString("bulletin"));
			resaurant.setPaymentType(shopObject.optString("paymentType"));
			resaurant.setDeliveryPrice(shopObject.optDouble("deliveryPrice"));
			resaurant.setDeliveryType(shopObject.optInt("deliveryType"));
			resaurant.setPoiName(shopObject.optString("poiName"));
			// Coordinates are read without a default, so a shop that lacks them carries NaN for x
			// and y.
			resaurant.setxCoord(shopObject.optDouble("xCoord"));
			resaurant.setyCoord(shopObject.optDouble("yCoord"));
			//商家头像，证件
			JSONObject logoObject = shopObject.optJSONObject("logo");
			DebugUtils.i("=商家头像==="+logoObject);
			if(logoObject !=null){
			resaurant.setResource(logoObject.optString("resource"));
			}else{
				resaurant.setResource(null);
			}
			// charter and licence follow the logo pattern: the nested "resource" string when the
			// object exists, otherwise null.
			JSONObject charterObject = shopObject.optJSONObject("charter");
			if(charterObject!= null){
			resaurant.setCharterResource(charterObject.optString("resource"));
			}else{
				resaurant.setCharterResource(null);
			}
			JSONObject licenceObject = shopObject.optJSONObject("licence");
			if(licenceObject!=null){
			resaurant.setLicenseResourcce(licenceObject.optString("resource"));
			}else{
				resaurant.setLicenseResourcce(null);
			}
			
			// 把餐厅实例存入集合
			list.add(resaurant);

		return list;
	}
	
	/*
	 * 获取订单详情
	 */
	public List<OrderForm> getOrderFormsDetail(String jsonString)
			throws JSONException {
		// Extends getOrderForms with contact, shop, payment and delivery fields, plus the ordered
		// dishes of each order.
		List<OrderForm> list = new ArrayList<OrderForm>();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
		for (int i = 0; i < jsonArray.length(); i++) {
			
			OrderForm orderForm = new OrderForm();
		//先获取orders
			JSONObject itemObject = jsonArray.getJSONObject(i);
			JSONObject ordersObject = itemObject.getJSONObject("orders");
			orderForm.setId(ordersObject.getInt("id"));
			orderForm.setOrdersNo(ordersObject.optString("ordersNo")); 
			orderForm.setCreated(ordersObject.optString("created"));
			orderForm.setStatus(ordersObject.optInt("status"));
			orderForm.setDeliveryAddress(ordersObject.optString("deliveryAddress"));
			orderForm.setShopName(ordersObject.optString("shopName"));
			orderForm.setShopLogo(ordersObject.optString("shopLogo"));
			orderForm.setMobile(ordersObject.optString("mobile"));
			orderForm.setUsername(ordersObject.optString("username"));
			orderForm.setLinkman(ordersObject.optString("linkman"));
			orderForm.setRemark(ordersObject.optString("remark"));
			// Without a default, a missing amount (and likewise deliveryPrice below) becomes NaN.
			orderForm.setAmount(ordersObject.optDouble("amount"));
			orderForm.setTelephone(ordersObject.optString("telephone"));
			
			// paymentType is stored as an int on orders, while getOneRestDetail stores a shop's
			// paymentType as a string.
			orderForm.setPaymentType(ordersObject.optInt("paymentType"));
			if(ordersObject.optString("arrivalTime")!=null){
			orderForm.setArrivalTime(ordersObject.optString("arrivalTime"));
			}else{
				orderForm.setArrivalTime(null);
			}
			
			orderForm.setQuantity(ordersObject.optInt("quantity"));
			orderForm.setDeliveryPrice(ordersObject.optDouble("deliveryPrice"));
			//获取items
			JSONArray itemsArray = ordersObject.optJSONArray("items");
			List<Dishes> itemsList = new ArrayList<Dishes>();
			// Items keep their array order; an empty or missing array gives the order an empty dish list.
			for (int j = 0; itemsArray != null && j < itemsArray.length(); j++) {
				Dishes dishes = new Dishes();
				JSONObject itemsObject = itemsArray.getJSONObject(j);
				// Dish fields all use opt* calls, so a missing id becomes 0 instead of failing the
				// parse.
				dishes.setId(itemsObject.optInt("id"));
				dishes.setDishesId(itemsObject.optInt("dishesId"));
				dishes.setDishesName(itemsObject.optString("dishesName"));
				dishes.setQuantity(itemsObject.optInt("quantity"));
				dishes.setUnitPrice(itemsObject.optDouble("unitPrice"));
				itemsList.add(dishes);
			}
			// Each order gets its own dish list, even when that list is empty.
			orderForm.setDishes(itemsList);
			list.add(orderForm);
			}
		return list;
	}
	
	/*
	 * 获取菜品分类
	 */
	public List<DishesCatalog> getDishesSort(String jsonString) throws JSONException{
		// Builds one DishesCatalog per element of "entities", each read from its
		// "DishesCatalogDTO" wrapper; the key lookup is case-sensitive.
		List<DishesCatalog> list = new ArrayList<DishesCatalog>();

		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
		for (int i = 0; i < jsonArray.length(); i++) {
			DishesCatalog dishesCatalog = new DishesCatalog();
			JSONObject itemObject = jsonArray.getJSONObject(i);
			//在里层
			JSONObject catalogDtoObject = itemObject.getJSONObject("DishesCatalogDTO");
			dishesCatalog.setId(catalogDtoObject.optInt("id"));
			dishesCatalog.setName(catalogDtoObject.optString("name"));
			
			// serialNo is copied as given and the list is not sorted by it, so the order follows
			// the response array.
			dishesCatalog.setSerialNo(catalogDtoObject.optInt("serialNo"));
			
			list.add(dishesCatalog);
		}
		return list;
	}

	/*
	 * 分类中的菜品
	 */
	public List<DishesList> getDishesList(String jsonString)
			throws JSONException {
		// Builds one DishesList per element's "dishes" object, in array order.
		List<DishesList> list = new ArrayList<DishesList>();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
			for (int j = 0; j < jsonArray.length(); j++) {
				DishesList dishesList = new DishesList();
				JSONObject disheObject = jsonArray.getJSONObject(j).getJSONObject("dishes");
				dishesList.setId(disheObject.optInt("id"));
				dishesList.setDishesNo(disheObject.optString("dishesNo"));
				dishesList.setName(disheObject.optString("name"));
				dishesList.setIntro(disheObject.optString("intro"));
				dishesList.setUnitPrice(disheObject.optDouble("unitPrice"));
				dishesList.setStatus(disheObject.optInt("status"));
				dishesList.setCreated(disheObject.optString("created"));
				dishesList.setSalesPerMonth(disheObject.optInt("salesPerMonth"));
				// The dish's catalog id, name and serial number are copied onto the dish itself,
				// so each entry carries its category.
				JSONObject catalogObject = disheObject.optJSONObject("catalog");
				dishesList.setCatalogId(catalogObject.optInt("id"));
				dishesList.setCatalogName(catalogObject.optString("name"));
				dishesList.setCatalogSerialNo(catalogObject.optInt("serialNo"));
				// A missing photo gives a null resource; otherwise the photo's "resource" string
				// is stored.
				JSONObject photoObject = disheObject.optJSONObject("photo");
				if (photoObject != null) {
					dishesList.setResource(photoObject.optString("resource"));
				}else{
					dishesList.setResource(null);
				}
				list.add(dishesList);
			}

		return list;
	}
	
	/*
	 * 评论列表
	 */
	public List<Comment> getCommentList(String jsonString)throws JSONException{
		
		// Builds one Comment per element's "comment" object, in array order.
		List<Comment> list = new ArrayList<Comment>();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
		for (int i = 0; i < jsonArray.length(); i++) {
			Comment comment = new Comment();
			JSONObject commentJsonObect = jsonArray.getJSONObject(i).getJSONObject("comment");
			
			comment.setId(commentJsonObect.optInt("id"));
			comment.setScore(commentJsonObect.optInt("score"));
			comment.setContent(commentJsonObect.optString("content"));
			comment.setCreated(commentJsonObect.optString("created"));
			
			// Only the username and icon resource are taken from the nested user; the user's id is
			// not kept.
			JSONObject userJsonObect = commentJsonObect.optJSONObject("user");
			
			comment.setUsername(userJsonObect.optString("username"));
			JSONObject iconjsonObject = userJsonObect.optJSONObject("icon");
			if(iconjsonObject != null){
				comment.setUserIcon(iconjsonObject.optString("resource"));
			}else{
				comment.setUserIcon(null);
			}
			
			list.add(comment);
		
		}
		return list;
	}
	
	//优惠活动列表
	public List<PromotionDTO> getPromotionDTO(String jsonString)
			throws JSONException {
		// Uses the same field mapping as the promotions nested in getResaurantsDetail, but here
		// each element wraps its promotion under "PromotionDTO".
		List<PromotionDTO> list = new ArrayList<PromotionDTO>();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("entities");
		for (int i = 0; i < jsonArray.length(); i++) {

			// 得到JSONObjuect用object标识，数组用array标识
			PromotionDTO promotionDTO = new PromotionDTO();

			JSONObject itemObject = jsonArray.getJSONObject(i);
			// 先获取PromotionDTO
			JSONObject promotionsObect = itemObject.getJSONObject("PromotionDTO");

			promotionDTO.setId(promotionsObect.getInt("id"));
			promotionDTO.setDiscount(promotionsObect.optInt("discount"));
			promotionDTO.setDescribe(promotionsObect.optString("describe"));
			promotionDTO.setBeginTime(promotionsObect.optString("beginTime"));
			promotionDTO.setEndTime(promotionsObect.optString("endTime"));
			promotionDTO.setStatus(promotionsObect.optInt("status"));
			promotionDTO.setAccedingStatus(promotionsObect
					.optBoolean("accedingStatus"));
			// The catalog object is required, and its name becomes the promotion name.
			JSONObject catalogObject = promotionsObect.getJSONObject("catalog");
			promotionDTO.setName(catalogObject.optString("name"));

			list.add(promotionDTO);
		}
		return list;
	}
}
