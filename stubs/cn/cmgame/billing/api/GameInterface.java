// Stand-in for China Mobile's billing SDK (cn.cmgame.billing), which is not rebuilt.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static boolean paid = false;

	// Only for tests: makes doBilling answer SUCCESS instead of FAILED.
	public static void setPaidForTest(boolean paid) {
		GameInterface.paid = paid;
	}

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static void doBilling(Activity activity, boolean isMusic,
			boolean isTriggerBilling, String billingIndex, String cpParam,
			IPayCallback callback) {
		callback.onResult(paid ? BillingResult.SUCCESS : BillingResult.FAILED,
				billingIndex, null);
	}
}
