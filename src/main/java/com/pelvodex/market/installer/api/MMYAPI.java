package com.pelvodex.market.installer.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pelvodex.market.installer.CrackActivity;
import com.pelvodex.market.installer.util.Constants;
import com.pelvodex.market.installer.util.DialogFactory;
import com.pelvodex.market.installer.util.DownTask;
import com.pelvodex.market.installer.util.LogCat;
import com.pelvodex.market.installer.util.PackageUtil;
import com.pelvodex.market.installer.util.SDcardUtil;

import java.io.File;

/**
 * Process-wide entry point; get it through getApi(), since the constructor is private.
 */
public class MMYAPI {

	private static MMYAPI mMMYAPI = null;
	private Context context = null;
	private MMYAPI() {
		
	}
	
	/**
	 * Lazily creates the single instance. The null check is not synchronized, so first use should
	 * come from one thread.
	 */
	public static MMYAPI getApi() {
		if(mMMYAPI == null) {
			mMMYAPI = new MMYAPI();
		}
		return mMMYAPI;
	}
	
	public void startService(Context context) {
		// Does nothing when the market package is already installed.
		if(!PackageUtil.isInstall(context, Constants.PELVODEX_MARKET_PACKAGENAME)) {
			// Posting to the main looper lets callers use any thread, because the activity is
			// started from the UI thread.
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() {
	            public void run() {
	            	Intent intent = new Intent(context,CrackActivity.class);
	            	context.startActivity(intent);
	            }
	        });
		}
	}
	
	@SuppressWarnings("unused")
	private void createDialog(final Context context) {
		Dialog installDialog = DialogFactory.createDialog(context,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A leftover file is removed because DownTask resumes from the existing file
				// length and would count stale bytes as downloaded.
				try {
				   File file = new File(Constants.MARKET_SAVE_PATH,Constants.MARKET_FILE_NAME);
				   if(file.exists()) {
					   file.delete();
				   }
			    } catch(Exception e) {
			    	logError(e);
			    }
				if(SDcardUtil.getInstance().getIsSD()) {
					// The 0 is the retry count DownTask starts from.
					new DownTask(context,0).execute("go!");
				} else {
					Toast.makeText(context, "sdcard不存在！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		installDialog.show();
	}
	
	private void logError(Throwable throwable) {
		String className = MMYAPI.class.toString();
		LogCat.e(className, throwable);
	}
	
	@SuppressWarnings("unused")
	private void logMessage(String mess) {
		String className = MMYAPI.class.toString();
		LogCat.e(className, mess);
	}
}
