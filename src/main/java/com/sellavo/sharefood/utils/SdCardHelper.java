package com.sellavo.sharefood.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡功能帮助类：应用自己的相册目录，图片的保存和删除
 */
public class SdCardHelper {

	/** 保存待上传图片(头像、餐厅图片、菜品图片)的目录 */
	public static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/sharefood/album";

	/** 拍照时相机写入照片的目录 */
	public static final String LICENSE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/sharefood/license";

	public SdCardHelper(Context context) {
		new File(ALBUM_PATH).mkdirs();
		new File(LICENSE_PATH).mkdirs();
	}

	/**
	 * 把图片以 JPEG 保存为 ALBUM_PATH 下的 fileName
	 */
	public void saveFile(Bitmap bitmap, String fileName) throws IOException {
		if (bitmap == null) {
			return;
		}
		File dir = new File(ALBUM_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + ALBUM_PATH);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 删除一个文件，删除成功返回 true
	 */
	public boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
