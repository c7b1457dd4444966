// Stand-in for the Google Play in-app billing helper: a billing service is not rebuilt here.
// It answers unpaid: setup succeeds, the inventory owns nothing and a purchase ends unpaid with
// response 3 (billing unavailable). Only a test's own call to markPaidForTest makes a sku paid.
// Like the real helper, it answers later on the main thread, never inside the call.
package hk.com.teltavio.android.lambbible.inapp.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public static class IabAsyncInProgressException extends Exception {
	}

	private static final Set<String> paidSkus = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the store then answers that this sku is paid for. */
	public static void markPaidForTest(String sku) {
		paidSkus.add(sku);
	}

	/** For tests only: back to unpaid for every sku. */
	public static void clearPaidForTest() {
		paidSkus.clear();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/** No billing screen is started, so the answer is posted here, not through an activity result. */
	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		final boolean paid = paidSkus.contains(sku);
		handler.post(new Runnable() {
			public void run() {
				if (paid) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing unavailable: no payment was made."), null);
				}
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		final Inventory inventory = new Inventory();
		for (String sku : paidSkus) {
			inventory.addPurchase(new Purchase(sku));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/** No purchase flow is ever pending here, so no result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() throws IabAsyncInProgressException {
	}
}
