package com.sellavo.sharefood.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片加载和处理
 */
public class BitmapHelps {

	/**
	 * 每个调用者一个 BitmapUtils，各自设置默认的加载中、加载失败图片
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		return new BitmapUtils(context);
	}

	/**
	 * 从网络加载图片显示到 imageView 中，失败时显示 bitmapUtils 设置的加载失败图片
	 */
	public static void setImage(BitmapUtils bitmapUtils, ImageView imageView, String url) {
		bitmapUtils.display(imageView, url);
	}

	/**
	 * 把图片裁成圆形(取中间的正方形)，用于头像
	 */
	public static Bitmap makeRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
