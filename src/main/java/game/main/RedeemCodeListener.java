/*
 * Handles the redeem dialog's confirm button: it copies the typed text into gameView.inputText
 * and, when that text is not empty, cuts it to 11 characters and calls sendNickRequest.
 */
package game.main;

import android.content.DialogInterface;
import android.widget.EditText;

class RedeemCodeListener implements
		DialogInterface.OnClickListener {
	final GameHandler owner;
	private final EditText input;
	
	RedeemCodeListener(GameHandler value, final EditText ipt) {
		owner = value;
		input = ipt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.gameView.inputText = input.getText().toString();
		if (owner.gameView.inputText.compareTo("") != 0){
			// A 14-character entry keeps only its first 11 characters; empty input still
			// overwrites inputText but sends nothing.
			if (owner.gameView.inputText.length() > 11){
				owner.gameView.inputText = owner.gameView.inputText.substring(0, 11);
			}
			owner.gameView.sendNickRequest();
		}
	}
	
}
