/*
 * Gives callers one entry point for parsing every response type. Each method forwards its JSON
 * string unchanged to a single ResturantInfo, returns that parser's list and lets its
 * JSONException propagate. getInstance builds the shared instance on its first call and returns
 * the same one afterward.
 */
package com.sellavo.sharefood.api;

import com.sellavo.sharefood.bean.Classify;
import com.sellavo.sharefood.bean.Comment;
import com.sellavo.sharefood.bean.DishesCatalog;
import com.sellavo.sharefood.bean.DishesList;
import com.sellavo.sharefood.bean.OrderForm;
import com.sellavo.sharefood.bean.PromotionDTO;
import com.sellavo.sharefood.bean.Resturant;
import com.sellavo.sharefood.bean.UserInfo;

import java.util.List;

import org.json.JSONException;

public class ShareFoodApiImp {
	/**
	 * Set by the first getInstance call; the constructor is public, so separately built instances,
	 * each with its own parser, can also exist.
	 */
	private static ShareFoodApiImp instance;
	/**
	 * The parser keeps no state between parses, so reusing it for every call does not change the
	 * results.
	 */
	private ResturantInfo info;
	public ShareFoodApiImp(){
		info = new ResturantInfo();
	}
	public static ShareFoodApiImp getInstance(){
		if(null == instance){
			instance = new ShareFoodApiImp();
		}
		return instance;
	}
	/*
	 * 解析entity中的user
	 */
	public List<Resturant> getResaurants(String json) throws JSONException{
	   return info.getResaurants(json);
	}
	
	/*
	 * 查询商店
	 */
	public List<Resturant> getResaurantsDetail(String json)throws JSONException{
	   return info.getResaurantsDetail(json);
	  
	}
	
	/*
	 * 获取用户信息
	 */
	public List<UserInfo> getUserInfo(String json) throws JSONException{
	   return info.getUserInfo(json);
	}
	
	/*
	 * 查询订单
	 */
	public List<OrderForm> getOrderForms(String json) throws JSONException{
	
	   // Returns only the summary order fields; getOrderFormsDetail also supplies contact,
	   // delivery and dish data.
	   return info.getOrderForms(json);
	}
	/*
	 * 获取分类
	 */
	public List<Classify> getClassify(String json) throws JSONException{
	
	   return info.getClassify(json);
	}
	/*
	 * 获取一个商店
	 */
	public List<Resturant> getOneRestDetail(String json)throws JSONException{
	   return info.getOneRestDetail(json);
	}
	
	/*
	 * 获取订单详情
	 */
	public List<OrderForm> getOrderFormsDetail(String jsonString)throws JSONException{
	   return info.getOrderFormsDetail(jsonString);
	}
	/*
	 * 获取菜品分类
	 */
	public List<DishesCatalog> getDishesSort(String json) throws JSONException {
		return info.getDishesSort(json);
	}
	/*
	 * 分类中的菜品
	 */
	public List<DishesList> getDishesList(String json) throws JSONException {
		return info.getDishesList(json);
	}
	/*
	 * 评论列表
	 */
	public List<Comment> getCommentList(String json) throws JSONException {
		return info.getCommentList(json);
	}
	
	/*
	 * 优惠活动列表
	 */
	public List<PromotionDTO> getPromotionDTO(String json)throws JSONException{
	    return info.getPromotionDTO(json);
	}
}
