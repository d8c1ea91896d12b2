// Stand-in for the Baidu map SDK's MapView: a plain view with no tiles. It hands every touch to the
// map's OnMapTouchListener, turns a tap into a point for its OnMapClickListener, and draws the
// my-location marker (accuracy circle and dot) when that layer is on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to resume: the stand-in has no renderer thread. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in has no renderer thread. */
    public void onPause() {
    }

    public void onDestroy() {
        map.touchListener = null;
        map.clickListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (map.clickListener != null && Math.abs(event.getX() - downX) <= slop
                    && Math.abs(event.getY() - downY) <= slop) {
                map.clickListener.onMapClick(map.fromScreen(event.getX() - getWidth() / 2f,
                        event.getY() - getHeight() / 2f));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MyLocationData data = map.myLocationData;
        if (!map.myLocationEnabled || data == null) {
            return;
        }
        double deg = map.degreesPerPixel();
        float x = getWidth() / 2f + (float) ((data.longitude - map.centre.longitude) / deg);
        float y = getHeight() / 2f - (float) ((data.latitude - map.centre.latitude)
                / (deg * Math.cos(Math.toRadians(map.centre.latitude))));
        // 111320 m per degree at the equator, scaled by the latitude's cosine for longitude degrees.
        float accuracyPx = (float) (data.accuracy / (deg * 111320 * Math.cos(Math.toRadians(data.latitude))));
        paint.setColor(0x303399FF);
        canvas.drawCircle(x, y, accuracyPx, paint);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
    }
}
