/*
 * Central store of fixed strings and ints shared across the app. Endpoint paths are relative and
 * are joined to a base address by string concatenation, as in Constants.URL +
 * Constants.GET_COMMENTS_LIST, so each path begins with a slash and the base has no trailing
 * slash. A few paths carry a fixed query string with pageNo and pageSize, so callers of those get
 * only that one page unless they build their own URL. The remaining members are broadcast action
 * names, intent extra keys and integer indices for the main screens and their sub-tabs.
 */
package com.sellavo.sharefood.config;

/**
 * Holds only static final members and no instance state; the String constants are compile-time
 * constants, so code that uses them gets the value inlined at build time and must be rebuilt after
 * a change here.
 */
public class Constants {
	// 远程Api服务器域名
	public static final String URL = "https://api.foodshop.example/openapi";
	/**
	 * A second base address with its own host and port, distinct from URL; a path joined to it
	 * reaches a different server, so pairing a path with the wrong base sends the request to the
	 * wrong host.
	 */
	public static final String URL_YANZHEN = "https://203.0.113.27:8380/openapi";//验证码
	
	/**
	 * Unlike URL it uses plain http and has no /openapi segment, so paths joined to it resolve at
	 * the host root.
	 */
	public static final String URL_ICON = "http://api.foodshop.example";
	
	//获取餐厅种类
	public static final String QUERY_RESAURANT_CLASSFICATION = "/cmn/datacatalog/children.json";
	//获取餐厅列表
	public static final String QUERY_RESAURANT_LIST = "/mct/mall/shop/list.json?pageNo=1&pageSize=10"; //餐厅列表
	//搜索
	public static final String SEARCH = "/mct/mall/shop/search.json";
	//登陆
	public static final String LOGIN = "/mct/user/users/merchantLogin.json";
	//注册
	public static final String REGIST = "/mct/user/users/merchantRegister.json";
	//退出登陆
	public static final String QUIT_LOGIN = "/mct/user/users/logout.json";
	//获取商家订单详情
	public static final String GET_ORDER_DETAIL = "/mct/mall/orders/detail.json";
	//获取商家的所有订单
	public static final String GET_ORDER_LIST = "/mct/mall/orders/list.json?pageNo=1&pageSize=35";
	//商家忘记密码
	public static final String FORGET_PASSWORD = "/mct/user/users/resetPassword.json";
	//商家校验验证码
	public static final String GET_YANZHEN = "/cmn/sms/verifycaptcha.json";
	//商家获取验证码
	public static final String GET_YANZHENGMA = "/cmn/sms/sendcaptcha.json";
	//修改登陆用户昵称
	public static final String UPDATE_USERNAME = "/mct/user/users/updateUsername.json";
	//修改密码
	public static final String UPDATE_PASSWORD = "/mct/user/users/updatePassword.json";
	//获取用户信息
	public static final String GET_USER_DETAIL = "/mct/user/users/detail.json";
	//上传头像
	public static final String UPLOAD_IMAGE = "/mct/user/users/uploadIcon.json";
	//确认接单
	public static final String SUBMITORDER = "/mct/mall/orders/acceptedOrder.json";
	//确认退单
	public static final String BACK_ORDER = "/mct/mall/orders/backedOrder.json";
	
	//配送订单
	public static final String CONFIRM_DELIVERY = "/mct/mall/orders/delivery.json";
	
	//获取商家的所有外卖订单
	public static final String GET_ALL_TAKEOUT = "/mct/mall/orders/listByMerchant.json";
	//检查版本更新
	public static final String CHECK_VERSION_UPDATE = "/cmn/licence/latestVersion.json";
	//修改餐厅状态
	public static final String CAHGNE_RESTURANT_STATUS = "/mct/mall/shop/upadteShopStatus.json";
	//根据商家获取所有餐馆列表
	public static final String GET_ALL_RESTURANT = "/mct/mall/shop/listByMerchant.json";
	//获取餐厅的促销活动
	public static final String RESTURANT_DISCOUNT = "/mct/mall/promotion/list.json";
	
	//配餐里面的菜品种类
	public static final String GET_DISHES_CLASSIFY_LSIT = "/mct/mall/dishescatalog/list.json?pageNo=1&pageSize=20";
	
	//获取所有的餐馆配餐
	public static final String GET_DISHES_LIST = "/mct/mall/dishes/list.json";
	
	//取消促销活动
	public static final String PROMOTION_CANCLE = "/mct/mall/promotion/cancel.json";
	
	//参与活动
	public static final String PROMOTION_PARTICIPATE = "/mct/mall/promotion/participate.json";

	//删除菜品分类
	public static final String DELETE_DISHES_SORT = "/mct/mall/dishescatalog/delete.json";
	//添加菜品分类
	public static final String ADD_DISHES_SORT = "/mct/mall/dishescatalog/add.json";
	//获取所有的菜品分类
	public static final String GET_DISHES_SORT = "/mct/mall/dishescatalog/list.json";
	//修改菜品分类
	public static final String UPDATE_DISHES_SORT = "/mct/mall/dishescatalog/update.json";
	
	//删除某个类型的菜品
	public static final String DELETE_DISHES = "/mct/mall/dishes/delete.json";
	//添加某个类型的菜品
	public static final String ADD_DISHES = "/mct/mall/dishes/add.json";
	//修改菜品
	public static final String UPDATE_DISHES = "/mct/mall/dishes/update.json";

	//添加餐馆
	public static final String ADD_MORE_RESTURANT = "/mct/mall/shop/addShop.json";
	//修改餐馆信息
	public static final String UPDATE_MORE_RESTURANT = "/mct/mall/shop/updateShop.json";

	/**
	 * Intent extra keys: their text only has to match exactly between the code that puts an extra
	 * and the code that reads it, which holds as long as both sides use the constant.
	 */
	public static final String INTENT_CAI_NUM = "com.small.customer.adapter.OrderFragmentAdapter.toalNum";
	public static final String INTENT_SELECT_FOOD = "com.small.customer.adapter.OrderFragmentAdapter.selectfood";
	
	/**
	 * Each ACTION_ is a broadcast action paired with the INTENT_ key below it for the extra it
	 * carries. Action matching is exact string equality, so ACTION_UPDATE_TAKE_SHOP being a prefix
	 * of the other take-out actions does not make a receiver for it also get those.
	 */
	public static final String ACTION_UPDATE_TAKE_DISHTYPE = "com.small.customer.service.takeout.dsadDFA";
	public static final String INTENT_UPDATE_TAKE_DISHTYPE = "com.small.customer.service.taleFSDDAS";
	
	public static final String ACTION_UPDATE_TAKE_CLASSITY = "com.small.customer.service.takeout.dsad";
	public static final String INTENT_UPDATE_TAKE_CLASSITY = "com.small.customer.service.taleFSD";
	
	public static final String ACTION_UPDATE_TAKE_SHOP = "com.small.customer.service.takeout";
	public static final String INTENT_UPDATE_TAKE_SHOP = "com.small.customer.service.tale";
	
	public static final String ACTION_UPDATE_TAKE_DISHES = "com.small.customer.service.takeout.dsadDFAFEFS";
	public static final String INTENT_UPDATE_TAKE_DISHES = "com.small.customer.service.taleFSDDASfxdvxd";
	
	
	public static final String ACTION_UPDATE_TAKE_TOTAL_PRICE = "com.small.customer.adapter.OrderFragmentABFGdapter";
	//获取菜单的分类
	public static final String ACTION_GET_DISHCATALOG = "com.sellavo.sharefood.getDishCatalog";
	
	public static final String ACTION_SUBMIT_TAKE_ORDER_RESULT = "com.small.customer.parser.ordertake";
	public static final String INTENT_SUBMIT_TAKE_ORDER_RESULT = "com.small.customer.parser.intenttake";
	
	public static final String ACTION_ACCEPT_ORDERFORM = "com.sellavo.sharefood.adapter.AcceptOrderForm";
	public static final String ACTION_BACK_ORDERFORM = "com.sellavo.sharefood.adapter.BackOrderForm";
	
	//获取餐馆详情
	public static final String GET_RESAURANT_DETAIL = "/mct/mall/shop/detail.json";
	
	//--------------------我的评论--------------------
	//获取评论列表
	public static final String GET_COMMENTS_LIST = "/mct/mall/comment/list.json";
	
	//添加评论
	public static final String SUBMIT_COMMENTS = "/mct/mall/comment/add.json";
	//--------------------地址管理--------------------------------------
	//获取地址列表
	public static final String GET_DELIVERY_ADDRESSLIST = "/mct/user/deliveryaddress/list.json?pageNo=1&pageSize=20";
	//添加地址
	public static final String ADD_ADDRESS = "/mct/user/deliveryaddress/add.json";
	//设置默认地址
	public static final String SET_DEFAULT_ADDRESS = "/mct/user/deliveryaddress/setdefault.json";
	//删除地址
	public static final String DELET_DELIVERY_ADDRESS = "/mct/user/deliveryaddress/delete.json";
	//更新地址
	public static final String UPDATE_DELIVERY_ADDRESS = "/mct/user/deliveryaddress/update.json";
	
	//商家支付外卖订单
	public static final String PAYORDER = "/mct/mall/orders/payment.json";
	
	
	
	/**
	 * Index constants are grouped by screen and repeat values across groups: MAIN_ORDERFORM_ALL
	 * and MAIN_ORDERFORM_WAIMAI are both 0, and MAIN_ORDERFORM_DIANPU and MAIN_ORDERFORM_ENSURE
	 * are both 1, so compare a value only against members of the same group.
	 */
	public static final int MAIN_COMMENT_CONTENT = 1;
	public static final int MAIN_COMMENT_ALL = 0;
	
	public static final int MAIN_MINE = 3;
	

	public static final int MAIN_ODERFORM = 2;
	public static final int MAIN_ORDERFORM_ALL = 0;
	public static final int MAIN_ORDERFORM_DIANPU = 1;
	public static final int MAIN_ORDERFORM_WAIMAI = 0;
	public static final int MAIN_ORDERFORM_ENSURE = 1;
	
	public static final String ACTION_LOCTION_ADDRESS = "HDHFBDFSSDFSD";
	
	public static final String ADD_UPDATE_RESTURANT = "com.sellavo.sharefood.add_updateResturnat";
	
}
