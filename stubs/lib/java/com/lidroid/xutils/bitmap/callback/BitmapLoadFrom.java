// Stand-in for xUtils 2's BitmapLoadFrom: where a bitmap came from (this stand-in reports URI, also for an image from its disk cache).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
