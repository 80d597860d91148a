/*
 * Runs UI work posted as Messages and picks the work by msg.what: 1 opens the soft keyboard on the
 * input field, 2, 3 and 6 show dialogs, 4 starts a payment, 5 opens the phone dialer and 7 ends
 * the activity and the process; any other code is ignored. The dialogs and intents are built on
 * MainActivity.instance and read gameView fields such as inputText and servicePhone.
 */
package game.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONArray;

import game.engine.BillingManager;

class GameHandler extends Handler {
    final GameView gameView;

    GameHandler(GameView value) {
        gameView = value;
    }

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:	// show the soft keyboard for text input
			gameView.inputField.setStr(gameView.inputText);
			gameView.inputField.requestFocus();
			InputMethodManager imm = (InputMethodManager)gameView.inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case 2:
			final EditText txt = new EditText(MainActivity.instance);

			AlertDialog.Builder redeemDialog  = new AlertDialog.Builder(MainActivity.instance). 
					setTitle("请输入兑换码"). 
					setView(txt).
					setPositiveButton("确定", new RedeemCodeListener(this, txt)).
					setNegativeButton("取消", null);
			redeemDialog.show();
			break;
		case 3:
			AlertDialog.Builder noticeDialog  = new AlertDialog.Builder(MainActivity.instance).
		        setTitle("提示").
		        setMessage(gameView.inputText).
		        setPositiveButton("确定", new AlertOkListener(this));
				noticeDialog.show();
			break;
		case 4:
			JSONArray array = new JSONArray();
			array.put(WordFilter.level);
			array.put(gameView.laneIndex);
			// The payload is a JSON array of WordFilter.level followed by laneIndex, for example
			// [3,1], and menuStep selects both the product index and its name in giftNames.
			BillingManager.pay(gameView.menuStep, gameView.giftNames[gameView.menuStep], array.toString());
			break;
		case 5:
			// ACTION_DIAL only fills the number into the dialer, while the call button in case 6
			// uses ACTION_CALL instead.
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + gameView.servicePhone)); 
			MainActivity.instance.startActivity(it); 
			break;
		case 6:
			AlertDialog.Builder serviceDialog  = new AlertDialog.Builder(MainActivity.instance).
			setTitle("获取成功").
			setMessage("如有疑问点击拨打客服电话？").
			setPositiveButton("拨打", new CallListener(this)
				).
			setNegativeButton("取消", new CancelListener(this));
			serviceDialog.show();
			break;
		case 7:
			MainActivity.instance.finish();
			// The activity is finished first, and then the process is killed so the app stops at
			// once.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.out.println("退出2");
			break;
		}
		
	}
    
}
