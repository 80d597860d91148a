package com.pelvodex.market.installer.util;

import android.os.Environment;

public class Constants {
	public static String PELVODEX_MARKET_PACKAGENAME = "com.pelvodex.market.ui";
	public static String MARKET_FILE_NAME = "mumayimarket.apk";
	/**
	 * Resolved once at class load. The trailing slash lets callers append a file name directly.
	 */
	public static String MARKET_SAVE_PATH = Environment
			.getExternalStorageDirectory()
			+ "/temp/";
	/**
	 * DownTask retry limit.
	 */
	public static int RESET_DOWN_MAX = 5;
}
