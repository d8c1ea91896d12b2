package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sellavo.sharefood.activity.BaiduMapActivity;
import com.sellavo.sharefood.activity.ResaurantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The map address picker, started from the restaurant form. */
public class MapPickerTest extends AppTestBase {

	@Test
	public void picksANearbySearchedOrTappedPlaceForTheForm() {
		ResaurantActivity form = start(ResaurantActivity.class);
		click(form, R.id.imgBtn_baiduMap);
		Intent toMap = shadowOf(form).getNextStartedActivityForResult().intent;
		BaiduMapActivity map = start(BaiduMapActivity.class, toMap);
		ListView places = map.findViewById(R.id.lv_mapList);
		// the places near the reported location (22.5777, 114.0654), nearest first
		waitFor("nearby places", () -> places.getCount() > 1 && names(places).startsWith("老街面馆,福华粤味餐厅"));

		type(map, R.id.auto_searchPoi, "餐厅");   // within 150 m of the location
		click(map, R.id.btn_addressSure);
		waitFor("search", () -> names(places).equals("福华粤味餐厅,金田湘菜餐厅"));

		// the map is now centred on 福华粤味餐厅; a tap 100 px east of the centre (at zoom 18) lands by the kiosk
		View mapView = map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		float x = mapView.getWidth() / 2f + 100, y = mapView.getHeight() / 2f;
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitFor("places near the tap", () -> names(places).startsWith("福华路报刊亭,福华粤味餐厅"));

		places.performItemClick(null, 0, 0);
		android.app.AlertDialog sure = waitDialog();
		assertEquals("您的餐厅地址为：深圳市福田区福华路92号", shadowOf(sure).getMessage().toString());
		clickPositive(sure);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent place = shadowOf(map).getResultIntent();
		assertEquals("福华路报刊亭", place.getStringExtra("poiName"));
		// xCoord is the longitude and yCoord the latitude, both cut to five decimals
		assertEquals(114.06643, place.getDoubleExtra("xCoord", 0), 0);
		assertEquals(22.57821, place.getDoubleExtra("yCoord", 0), 0);

		shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, place);
		assertEquals("深圳市福田区福华路92号", text(form.getWindow().getDecorView(), R.id.et_address));
		assertEquals("请补充详细地址", ShadowToast.getTextOfLatestToast());
	}

	static String names(ListView places) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; places.getAdapter() != null && i < places.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "," : "").append(text(rowView(places, i), R.id.locationName));
		}
		return sb.toString();
	}
}
