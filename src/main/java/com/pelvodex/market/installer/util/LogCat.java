/*
 * Static helpers that log under one public, changeable tag, putting the second argument after a
 * newline and an arrow.
 */
package com.pelvodex.market.installer.util;

import android.util.Log;

/**
 * 打印LOG信息
 * 
 */
public class LogCat {

	public static String tag = "pelvodex_installer";

	public static void e(String mess, Throwable e) {
		Log.e(tag, mess+"\n -> " + e.getMessage(), e);
	}

	public static void e(String mess, String e) {
		Log.e(tag, mess+"\n -> " + e);

	}

	public static void i(String mess, String info) {
		Log.i(tag, mess+"\n -> " + info);
	}
}
