// Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView (centre, zoom, my-location layer)
// and its listeners. Screen offsets from the view's centre map to points by a linear projection whose
// scale is 360 / (256 * 2^zoom) degrees of longitude per pixel.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView view;
    LatLng centre = new LatLng(39.915, 116.404);
    float zoom = 12;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMapTouchListener touchListener;
    OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            centre = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** Degrees of longitude per pixel at the current zoom. */
    double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, zoom));
    }

    /** The point dx, dy pixels right of and below the view's centre. */
    LatLng fromScreen(float dx, float dy) {
        double deg = degreesPerPixel();
        return new LatLng(centre.latitude - dy * deg * Math.cos(Math.toRadians(centre.latitude)),
                centre.longitude + dx * deg);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
