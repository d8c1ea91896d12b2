// Stand-in for xUtils 2's BitmapDisplayConfig: how BitmapUtils decoded one image.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

    private final Bitmap.Config bitmapConfig;
    private final int maxWidth;
    private final int maxHeight;

    public BitmapDisplayConfig(Bitmap.Config bitmapConfig, int maxWidth, int maxHeight) {
        this.bitmapConfig = bitmapConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /** 0 means no limit. */
    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
