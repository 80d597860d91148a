/*
 * Asks the user through a two-choice dialog whether to install the market. The first listener
 * closes the dialog and runs an AssetsTast on this activity. The second closes it and ends the
 * activity.
 */
package com.pelvodex.market.installer;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvodex.market.installer.util.AssetsTast;
import com.pelvodex.market.installer.util.DialogFactory;

public class CrackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogFactory.createDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new AssetsTast(CrackActivity.this).execute();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).show();
	}
}
