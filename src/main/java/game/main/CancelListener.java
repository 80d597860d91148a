/*
 * Cancel button of the service dialog; its empty onClick leaves closing to the dialog itself.
 */
package game.main;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final GameHandler owner;
	
	CancelListener(GameHandler value) {
		owner = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
