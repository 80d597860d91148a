/*
 * Confirm button of the service dialog: it places a call to gameView.servicePhone with
 * ACTION_CALL, which Android only allows when the app holds the CALL_PHONE permission.
 */
package game.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallListener implements DialogInterface.OnClickListener {
	final GameHandler owner;
	
	CallListener(GameHandler value) {
		owner = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + owner.gameView.servicePhone)); 
		MainActivity.instance.startActivity(it); 
	}

}
