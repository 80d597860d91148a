package com.pelvodex.market.installer.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog xh_pDialog = new ProgressDialog(context);
		xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		xh_pDialog.setTitle("正在下载");
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setProgress(100);
		xh_pDialog.setCancelable(true);
		return xh_pDialog;
	}

	public static ProgressDialog createProgress(Context context) {
		ProgressDialog xh_pDialog = new ProgressDialog(context);
		xh_pDialog.setTitle("重要提示");
		xh_pDialog.setMessage("即将完成，请等待...");
		xh_pDialog.setIndeterminate(false);
		xh_pDialog.setCancelable(true);
		return xh_pDialog;
	}

	public static Dialog createDialog(Context context,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		Dialog xh_pDialog = new AlertDialog.Builder(context)
				.setTitle("安装电子市场").setMessage("是否立即安装电子市场?")
				.setCancelable(true).setPositiveButton("立即安装", positiveListener)
				.setNegativeButton("下次吧！", negativeListener).create();
		return xh_pDialog;
	}
}
