/*
 * Builds two alert dialogs on the given context, which must be able to host a window, such as an
 * Activity.
 */
package com.example.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * 对话框工具类
 */
public class DialogUtils {

	// 没有网络时提示,可以打开网络设置
	public void NetWorkDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络状态")
				.setMessage("当前没有可用的网络,是否设置网络?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	// 显示下载进度
	public void showwindow(Context context, View view) {
		// Cancelable is turned off, so neither the back key nor an outside tap closes the download
		// window.
		new AlertDialog.Builder(context).setTitle("正在下载")
				.setView(view).setCancelable(false).show();
	}
}
