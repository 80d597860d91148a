// Stand-in for China Mobile's billing SDK (cn.cmgame.billing), which is not rebuilt.
package cn.cmgame.billing.api;

public class BillingResult {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
}
