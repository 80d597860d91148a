/*
 * Receives the outcome of a billing attempt: true only on success.
 */
package game.engine;

public interface BillingCallback {
	void onBillingResult(boolean hasBilled);
}
