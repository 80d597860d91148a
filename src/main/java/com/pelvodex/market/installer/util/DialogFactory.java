package com.pelvodex.market.installer.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {

	/**
	 * Used by DownTask, which sets max and progress in bytes.
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载");
		dialog.setIndeterminate(false);
		dialog.setProgress(100);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Shows only a message and no progress values. AssetsTast uses it while the APK is copied.
	 */
	public static ProgressDialog createProgress(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle("重要提示");
		dialog.setMessage("即将完成，请等待...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		return dialog;
	}

	public static Dialog createDialog(Context context,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Cancelable, so going back closes it without running either listener.
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("安装电子市场").setMessage("是否立即安装电子市场?")
				.setCancelable(true).setPositiveButton("立即安装", positiveListener)
				.setNegativeButton("下次吧！", negativeListener).create();
		return dialog;
	}
}
