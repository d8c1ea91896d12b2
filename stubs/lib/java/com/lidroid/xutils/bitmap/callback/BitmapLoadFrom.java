// Stand-in for xUtils 2's BitmapLoadFrom: where a bitmap came from (this stand-in always fetches it).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
