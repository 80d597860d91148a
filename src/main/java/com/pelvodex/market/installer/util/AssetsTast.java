package com.pelvodex.market.installer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;

/**
 * Copies the bundled market APK to external storage off the UI thread and then starts its install.
 */
public class AssetsTast extends AsyncTask<String, Integer, File> {

	private ProgressDialog dialog = null;

	/**
	 * Shows the dialog at once, so construct it on the UI thread. The static context is shared, so
	 * a newer task replaces it.
	 */
	public AssetsTast(Context context) {
		AssetsTast.context = context;
		dialog = DialogFactory.createProgress(context);
		dialog.show();
	}

	public static Context context = null;

	@Override
	protected File doInBackground(String... params) {
		File file = null;
		try {
			AssetManager am = context.getResources().getAssets();
			InputStream is = am.open("pelvodex/NewPelvoDexMarket.apk");
			file = SDcardUtil.getInstance().createSDFile(
					Constants.MARKET_SAVE_PATH, Constants.MARKET_FILE_NAME);
			boolean result = FileUtil.getInstance().write(file, is);
			// A failed write yields null, so onPostExecute skips the install.
			if (!result) {
				file = null;
			}
		} catch (Exception e) {
			file = null;
			e.printStackTrace();
			logError(e);
		}
		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		if (result != null) {
			PackageUtil.installAPKFile(context, result.getAbsolutePath());
			// Releases the static reference once the install has been handed off.
			context = null;
		}  

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		super.onPostExecute(result);
	}

	private static void logError(Throwable throwable) {
		String className = AssetsTast.class.toString();
		LogCat.e(className, throwable);
	}

	@SuppressWarnings("unused")
	private static void logMessage(String mess) {
		String className = AssetsTast.class.toString();
		LogCat.e(className, mess);
	}
}
