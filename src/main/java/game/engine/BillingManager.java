/*
 * Wraps the GameInterface billing library behind one process-wide instance: init() must run first,
 * because the static exitGame() and pay() call through instance. doPay() starts a billing request
 * with this object as the pay callback. onResult() turns the result code into a success flag for
 * the BillingCallback given to init(). The static payMode selects the branch, and only modeDefault
 * and modeMulti call into GameInterface.
 */
package game.engine;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import game.main.MainActivity;

public class BillingManager implements GameInterface.GameExitCallback,
		GameInterface.IPayCallback {
	private static final String[] paymentCodes = { "PAYCODE_PLACEHOLDER_01",
			"PAYCODE_PLACEHOLDER_02", "PAYCODE_PLACEHOLDER_03",
			"PAYCODE_PLACEHOLDER_04", "PAYCODE_PLACEHOLDER_05",
			"PAYCODE_PLACEHOLDER_06", "PAYCODE_PLACEHOLDER_07",
			"PAYCODE_PLACEHOLDER_08", "PAYCODE_PLACEHOLDER_09", };

	public static BillingManager instance = null;
	public static byte payMode = 0;
	/**
	 * These finals have constant initializers, so they are constant expressions and can serve as
	 * switch case labels.
	 */
	private final byte modeDefault = 0; // 只使用GameInterface
	private final byte modeSingle = 1;
	private final byte modeMulti = 2;

	Context context;
	BillingCallback callback;

	public static void init(Context context, BillingCallback callback) {
		instance = new BillingManager(context, callback);
	}

	private BillingManager(Context context, BillingCallback callback) {
		this.callback = callback;
		this.context = context;
		// 读取sim卡运营商（结果未被使用）
		TelephonyManager tmManager = (TelephonyManager) this.context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		String operator = tmManager.getSimOperator();
		operator.equals("46000");
		// 设置默认计费方式
		payMode = modeDefault;
		// 设置计费方式
		payMode = modeDefault;
		switch (payMode) {
		case modeDefault:
		case modeMulti: {
			GameInterface.initializeApp(MainActivity.instance);
			break;
		}
		}
	}

	public static void exitGame() {
		GameInterface.exit(instance.context);
	}

	public static void pay(int paymentIndex, String ext, String extData) {
		instance.doPay(paymentIndex, ext, extData);
	}

	public void doPay(int paymentIndex, String ext, String extData) {
		switch (payMode) {
		case modeDefault:
		case modeMulti: {
			boolean isMusic = true;
			boolean isTriggerBilling = true;
			// The billing index is "00" followed by paymentIndex + 1: index 0 becomes "001" and 8
			// becomes "009", while 9 would give "0010".
			GameInterface.doBilling(MainActivity.instance, isMusic,
					isTriggerBilling, "00" + (paymentIndex + 1), null, this);
		}
		}
	}

	@Override
	public void onResult(int resultCode, String billingIndex, Object obj) {
		// Any result code other than BillingResult.SUCCESS is reported as false; billingIndex and
		// obj are not passed on.
		this.callback.onBillingResult(resultCode == BillingResult.SUCCESS);
	}

	@Override
	public void onConfirmExit() {
	}

	@Override
	public void onCancelExit() {
	}
}
