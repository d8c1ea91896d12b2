/*
 * Lets the user pick a restaurant address on a Baidu map and returns it to the caller as an
 * activity result. The location client's fixes, map taps and the search button each start a
 * reverse geocode or nearby POI search, and every result goes through reversePoiResult or
 * displayPoiResult. Those rebuild the shared poiArrayList, wrap it in a fresh adapter and hand it
 * to showPoiDetail. Tapping a row recentres the map and asks for confirmation; confirming sends
 * back the row's name, address and truncated coordinates and finishes. initLocation must run
 * before anything touches mBaiduMap.
 */
package com.sellavo.sharefood.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.poi.PoiParaOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sellavo.sharefood.R;
import com.sellavo.sharefood.adapter.PoiLocationAdapter;
import com.sellavo.sharefood.bean.LocationPoi;
import com.sellavo.sharefood.utils.DebugUtils;
import com.sellavo.sharefood.utils.DialogUtils;
import com.sellavo.sharefood.utils.HideSoftInputHelperTool;

import java.util.ArrayList;

public class BaiduMapActivity extends BaseActivity {
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	@ViewInject(R.id.auto_searchPoi)
	private AutoCompleteTextView mAuto_searchPoi;
	@ViewInject(R.id.btn_addressSure)
	private Button mBtn_addressSure;
	@ViewInject(R.id.lv_mapList)
	private ListView mLv_mapDetail;
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch;
	/**
	 * A second search instance used only by the confirm button, so its result listener stays apart
	 * from the one on mPoiSearch.
	 */
	private PoiSearch mPoiSearch_Sure;
	private PoiLocationAdapter mPoiAdapter;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	private BitmapDescriptor mCurrentMarker;
	private RadioGroup.OnCheckedChangeListener radioButtonListener;
	private boolean isFirstLoc = true;// 是否首次定位
	private ArrayList<LocationPoi> poiArrayList = new ArrayList<LocationPoi>();
	private ArrayList<LocationPoi> poiDefaultList = new ArrayList<LocationPoi>();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private int shopId = 0;
	private String resturantAddress;
	private String street;
	private String addressDetail;
	/**
	 * Last fix from the location client, used as the centre of the keyword search; both stay 0.0
	 * until the first fix arrives.
	 */
	private double latitude;
	private double longitude;
	private double xCoord;// 传递的店铺所在经度
	private double yCoord; // 传递的店铺所在纬度
	/**
	 * Set by a map tap and cleared by the confirm button; while it is true, displayPoiResult does
	 * not recentre the map on its first hit.
	 */
	private boolean isTouchMove = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		ViewUtils.inject(this);
		// Missing extras fall back to 0 for the id and to the fixed coordinates below, so the
		// screen still opens without them.
		shopId = getIntent().getIntExtra("id", 0);
		DebugUtils.i("==餐厅Id==" + shopId);
		resturantAddress = getIntent().getStringExtra(ResaurantActivity.RESTURANT_ADDRESS_DETAIL);
		DebugUtils.i("==餐厅地址==" + resturantAddress);
		xCoord = getIntent().getDoubleExtra(ResaurantActivity.RESTURANT_ADDRESS_XCOORD, 114.0654);
		DebugUtils.i("==餐厅经度==" + xCoord);
		yCoord = getIntent().getDoubleExtra(ResaurantActivity.RESTURANT_ADDRESS_YCOORD, 22.5777);
		DebugUtils.i("==餐厅纬度==" + yCoord);
		
		// Must come before the zoom below, because initLocation is where mBaiduMap is assigned.
		initLocation();
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18f);

		mBaiduMap.animateMapStatus(u);
		initListener();
	}

	private void initListener() {
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				default:
					break;
				}

			}
		});

		// A tap on empty map moves the location marker to the tapped point and reverse-geocodes
		// it, so the list is replaced by POIs around that point.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(com.baidu.mapapi.model.LatLng point) {
				isTouchMove = true;
				setPoiAnimateToTarget(point.latitude, point.longitude);
				// 通过反求找到地址名字
				GeoCoder mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
						DebugUtils.i("==反转结果==" + reverseGeoCodeResult.error);
						reversePoiResult(reverseGeoCodeResult);
					}
				});
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(point.latitude, point.longitude)));

			}

			// Only records the tapped label's name; returning true marks the POI click as
			// consumed.
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// 点击地图上出现的Poi标注名字
				addressDetail = poi.getName();

				DebugUtils.i("==地理位置名字=" + addressDetail);
				return true;
			}
		});
	}

	/**
	 * Same reverse geocode as the map tap and the location listener, for an arbitrary point, with
	 * results sent to reversePoiResult.
	 */
	private void reverseGeoSearch(double latitude, double longitude) {
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				DebugUtils.i("==反转结果==" + reverseGeoCodeResult.error);

				reversePoiResult(reverseGeoCodeResult);
			}
		});
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
	}

	/**
	 * @param poiResult
	 */
	private void reversePoiResult(ReverseGeoCodeResult poiResult) {
		// A null result or RESULT_NOT_FOUND shows a toast and leaves the list as it was; any error
		// other than the cases below is ignored without a message.
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 没有结果
			Toast.makeText(BaiduMapActivity.this, "未找到结果！", Toast.LENGTH_LONG).show();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			DebugUtils.i("==地图数据===" + poiResult.getPoiList());
			if (null != poiResult.getPoiList()) {
				poiArrayList.clear();
				for (int i = 0; i < poiResult.getPoiList().size(); i++) {
					LocationPoi locationPoi = new LocationPoi();
					locationPoi.setName(poiResult.getPoiList().get(i).name);
					locationPoi.setAddress(poiResult.getPoiList().get(i).address);
					// Latitude goes into xCoord and longitude into yCoord, the same layout
					// displayPoiResult uses and showPoiDetail reads back.
					locationPoi.setxCoord(poiResult.getPoiList().get(i).location.latitude);
					locationPoi.setyCoord(poiResult.getPoiList().get(i).location.longitude);
					poiArrayList.add(locationPoi);
					DebugUtils.e("测试数据==2==" + poiResult.getPoiList().get(i).name);
				}
				// A new adapter is built on each result instead of refreshing the old one;
				// showPoiDetail attaches it to the list.
				mPoiAdapter = new PoiLocationAdapter(BaiduMapActivity.this);
				mPoiAdapter.setList(poiArrayList);
				showPoiDetail();
			} else {
				Toast.makeText(BaiduMapActivity.this, "未找到结果！", Toast.LENGTH_LONG).show();
			}

		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			Toast.makeText(BaiduMapActivity.this, "未找到结果！", Toast.LENGTH_LONG).show();
		}
	}

	private void searchNearByResturant(double latitude, double longitude) {

		DebugUtils.e("测试经度" + latitude + "纬度" + longitude + "==key==" + new PoiParaOption().getKey());
		// Looks within 50 metres of the point, first page only, at most 25 hits; results go to
		// displayPoiResult through the listener set on mPoiSearch.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().location(new LatLng(latitude, longitude))
				.radius(50).pageNum(1).pageCapacity(25).keyword("路");
		mPoiSearch.searchNearby(nearbySearchOption);

		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult poiResult) {
			
				DebugUtils.i("===获取兴趣点结果="+poiResult.error);
				displayPoiResult(poiResult);

			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

			}
		});

	}

	private void initLocation() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch_Sure = PoiSearch.newInstance();
		mBaiduMap = mMapView.getMap();// 获取map对象
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 60 * 1000 * 10 ms is 600000 ms, so the client asks for a new fix every 10 minutes while
		// it is running.
		option.setScanSpan(60 * 1000 * 10);
		option.setAddrType("all");
		option.setOpenGps(true); // 打开gps
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * The loading, retry and feedback ids are bound here but have no case below, so clicks on them
	 * do nothing.
	 */
	@OnClick({ R.id.ll_back, R.id.btn_addressSure, R.id.auto_searchPoi, R.id.btn_feedback,
			R.id.ll_loading_retryLoad, R.id.ll_loading_networkFail, R.id.ll_loading_serverError })
	public void doclick(View view) {
		switch (view.getId()) {

		case R.id.ll_back: // 直接返回不做处理
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.btn_addressSure:

			// Cleared so that displayPoiResult recentres the map on the first hit of this keyword
			// search.
			isTouchMove = false;
			// 查询所输入的地名
			PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
			// Centred on the last location fix, not on the point the user last tapped, with a
			// 150-metre radius and up to 25 hits.
			nearbySearchOption.location(new LatLng(latitude, longitude));
			nearbySearchOption.radius(150);
			nearbySearchOption.pageNum(1);
			nearbySearchOption.pageCapacity(25);
			nearbySearchOption.keyword(mAuto_searchPoi.getText().toString().trim());// 关键字
			mPoiSearch_Sure.searchNearby(nearbySearchOption);

			mPoiSearch_Sure.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
				@Override
				public void onGetPoiResult(PoiResult poiResult) {

					displayPoiResult(poiResult);

				}

				@Override
				public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

				}
			});

			// 隐藏键盘
			HideSoftInputHelperTool.hideSoftInput(this, mAuto_searchPoi.getWindowToken());
			break;
		}
	}

	/**
	 * Builds the list from a POI search. A null result or RESULT_NOT_FOUND gives a toast;
	 * AMBIGUOUS_KEYWORD gives a toast listing the suggested cities; other errors are ignored.
	 */
	private void displayPoiResult(PoiResult poiResult) {
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// 没有结果
			Toast.makeText(BaiduMapActivity.this, "未找到结果！", Toast.LENGTH_LONG).show();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// With no tap pending, the map pans to the first returned POI before the list is
			// rebuilt.
			if (!isTouchMove) {
				setPoiAnimateToTarget(poiResult.getAllPoi().get(0).location.latitude,
						poiResult.getAllPoi().get(0).location.longitude);
			}

			poiArrayList.clear();

			for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
				LocationPoi locationPoi = new LocationPoi();
				locationPoi.setName(poiResult.getAllPoi().get(i).name);
				locationPoi.setAddress(poiResult.getAllPoi().get(i).address);
				locationPoi.setxCoord(poiResult.getAllPoi().get(i).location.latitude);
				locationPoi.setyCoord(poiResult.getAllPoi().get(i).location.longitude);
				poiArrayList.add(locationPoi);
				DebugUtils.e("测试数据" + poiResult.getAllPoi().get(i).name);
			}
			mPoiAdapter = new PoiLocationAdapter(BaiduMapActivity.this);
			mPoiAdapter.setList(poiArrayList);
			showPoiDetail();

		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 最为相似的建议城市
			String strInfo = "在";
			// Each suggested city is followed by a comma, so cities A and B give "在A,B,找到结果".
			for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(BaiduMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	private void showPoiDetail() {
		// 初始化查询数据
		mLv_mapDetail.setAdapter(mPoiAdapter);

		// 设置ListView Item选择事件
		mLv_mapDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes poiArrayList as it is when the row is tapped, the same list the
			// adapter was given.
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// 显示所点击的位置
				setPoiAnimateToTarget(poiArrayList.get(position).getxCoord(), poiArrayList.get(position).getyCoord());

				// The dialog shows the address. Only its confirm button returns a result; cancel
				// just closes it and leaves the user on the map.
				DialogUtils.createDialog(BaiduMapActivity.this, 0, "提示:", "您的餐厅地址为："+poiArrayList.get(position).getAddress(), "确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("poiName", poiArrayList.get(position).getName());
						intent.putExtra("poiAddress", poiArrayList.get(position).getAddress());
						// The stored coordinates are swapped back on the way out: the latitude
						// held in xCoord is sent as "yCoord" and the longitude as "xCoord", each
						// cut to five decimals.
						double yCoord = handleCoord(poiArrayList.get(position).getxCoord());
						double xCoord = handleCoord(poiArrayList.get(position).getyCoord());
						intent.putExtra("xCoord", xCoord);
						intent.putExtra("yCoord", yCoord);
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
					}
				}).show();

			}
		});
	}

	// 截取到小数点后5位
	private double handleCoord(double coord) {
		// Cuts the decimal text after five digits instead of rounding, e.g. 114.065432 becomes
		// "114.06543". Math.min keeps short values such as 22.5 whole.
		String numStr = String.valueOf(coord);
		String strNew = numStr.substring(0, Math.min(numStr.length(), numStr.indexOf(".") + 6));
		return Double.parseDouble(strNew);
	}

	/**
	 * Moves the location marker itself to the point, with a fixed accuracy of 50 and direction of
	 * 100, and pans the map there; the zoom level is left as it is.
	 */
	private void setPoiAnimateToTarget(double latitude, double longitude) {
		MyLocationData locData = new MyLocationData.Builder().accuracy(50)
		// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix moves the marker, updates latitude and longitude, and starts a reverse geocode
		 * that replaces the list with POIs around the fix.
		 */
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(50)
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix pans the map, so later fixes do not pull the view away from where
			// the user has moved it.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// 地理编码代码;
			latitude = location.getLatitude();
			// These coordinates, with the latitude stored just above, become the centre of the
			// next confirm-button search.
			longitude = location.getLongitude();

			// 通过经纬度找到地址名
			GeoCoder mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
					DebugUtils.i("==反转结果==" + reverseGeoCodeResult.error);

					reversePoiResult(reverseGeoCodeResult);
				}
			});
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location
					.getLongitude())));

		}

		/**
		 * Left empty; no POI handling is done from the location client.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		// Location updates stop whenever the activity is paused, and start again in onResume().
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The client is stopped before the map view is destroyed.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view is what the location listener checks, so fixes that arrive after
		// destruction are dropped.
		mMapView = null;
		super.onDestroy();
	}

}
