/*
 * Small helpers used across the app: a string becomes Base64 of its UTF-8 bytes, the current time
 * is formatted, a downloaded package under external storage is handed to the system installer, an
 * upload reply is trimmed, and a bitmap is doubled in size. The methods share no state.
 */
package com.example.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class Utils {

	// 编码: UTF-8字节的Base64(NO_WRAP),可逆,后台Encrypt接口用同样的编码
	public String encryptionCode(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch does not run in practice.
			return "";
		}
	}

	// 当前时间,用作上次刷新时间
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 安装下载好的apk
	public void installApk(Context context, String name) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Carpool/Update/" + name);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 上传图片的返回内容就是保存路径,失败时为空
	public String getImgPath(String str) {
		return str == null ? "" : str.trim();
	}

	// 放大图片(两倍),图片未加载时返回null
	public Bitmap zoomImg(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bm, bm.getWidth() * 2,
				bm.getHeight() * 2, true);
	}
}
