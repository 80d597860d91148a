/*
 * Confirm button of the notice dialog; onClick does nothing, so a click only dismisses the dialog.
 */
package game.main;

import android.content.DialogInterface;

class AlertOkListener implements
		android.content.DialogInterface.OnClickListener {
	final GameHandler owner;
	
	AlertOkListener(GameHandler value) {
		owner = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
