/*
 * Reports external storage status: whether it is mounted, its root path with a trailing slash,
 * StatFs for space figures, a user message for unusable states, creating files, and formatting
 * byte counts. The constructor and getIsSD both refresh isSD and SDPATH, and getSDPATH returns
 * whatever the last refresh stored, which stays null if storage was never mounted at those
 * moments. getInstance shares one lazily created instance, but the public constructor still allows
 * more.
 */
package com.pelvodex.market.installer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * SD卡工具类
 * 
 */
public class SDcardUtil {

	private static SDcardUtil mSDcardUtil = null;

	public SDcardUtil() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// The else branch does not clear SDPATH, so a path stored earlier survives a later
			// unmount.
			SDPATH = Environment.getExternalStorageDirectory() + "/";
			isSD = true;
		} else {
			isSD = false;
		}
	}

	public static SDcardUtil getInstance() {
		if (mSDcardUtil == null) {
			mSDcardUtil = new SDcardUtil();
		}
		return mSDcardUtil;
	}

	/**
	 * Returns null when storage is not mounted.
	 */
	public StatFs getStatFs() {
		StatFs sf = null;
		String sdcard = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
			File sd = Environment.getExternalStorageDirectory();
			sf = new StatFs(sd.getPath());
		}
		return sf;
	}

	private static final String TAG = "SDUTILS";
	private String SDPATH; // 安全卡绝对路径

	public String getSDPATH() {
		return this.SDPATH;
	}

	/**
	 * Stored by setContext and not read by any method in this class.
	 */
	private Context mContext = null;

	public void setContext(Context ctx) {
		this.mContext = ctx;
	}

	private boolean isSD;


	public boolean getIsSD() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory() + "/";
			isSD = true;
		} else {
			isSD = false;
		}
		return this.isSD;
	}

	public String getSdcardErrorMess() {
		String message = null;
		// The literals "mounted_ro" and "shared" equal MEDIA_MOUNTED_READ_ONLY and MEDIA_SHARED. A
		// mounted card returns null, and any state not listed, such as MEDIA_NOFS, falls to the
		// generic message below.
		if (Environment.getExternalStorageState().equals("mounted_ro")) {
			message = "SD卡无法写入，可能设为了只读，建议您更换或重新插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_UNMOUNTABLE)) {
			message = "您的sdcard 已经损坏，建议您重新插入SD卡或更新新卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals("shared")) {
			message = "您的手机可能正在以U盘模式连接电脑，建议您断开电脑连接并重新插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_CHECKING)) {
			message = "系统正在检测SD卡.请稍后...";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_BAD_REMOVAL)) {
			message = "SD卡不存在，建议您插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			message = "SD卡不存在，建议您重新插入SD卡后重启手机.";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			message = "SD卡不存在，建议您重新插入SD卡后重启手机.";
		}
		if (message == null
				&& !Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
			message = "SD卡无法写入数据，建议您重新插入SD卡或更新新卡后重启手机.";
		}
		return message;
	}

	/**
	 * Creates missing parent directories, then creates the file if it is absent. An existing file
	 * is still returned, and null is returned only when an exception occurs.
	 */
	public File createSDFile(String sysPath, String fileName) {
		File file = null;
		File dir = new File(sysPath);
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(dir, fileName);
			file.createNewFile();
		} catch (Exception e) {
			file = null;
		}
		return file;
	}

	/**
	 * 获得文件大小 (按KB,MB,G)分割
	 * 
	 * @param sum
	 *            字节数
	 * @return 数值与单位
	 */
	public String[] filesize(long sum) {
		// Integer division truncates, so 1536 gives {"1", "KB"} and 5,368,709,120 gives {"5",
		// "G"}. Values below 1024, including negatives, keep an empty unit, and the grouping
		// separator follows the default locale.
		String fileSize = "";
		String unit = "";

		if (sum >= 1024 && sum < 1048576) {
			unit = "KB";
			sum = sum / 1024;

		} else if (sum >= 1048576 && sum < 1024 * 1024 * 1024) {
			unit = "MB";
			sum = sum / (1024 * 1024);
		} else if (sum >= 1024 * 1024 * 1024) {
			unit = "G";
			sum = sum / (1024 * 1024 * 1024);
		}

		DecimalFormat mFormat = new DecimalFormat();
		mFormat.setGroupingSize(3);// 每三个一隔

		fileSize = mFormat.format(sum);
		String[] sumArray = { fileSize, unit };
		return sumArray;
	}
}
