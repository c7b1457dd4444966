/*
 * Hides in-app billing behind one payment-type switch. Construction reads the configured type and,
 * for Google Play, creates an IabHelper and starts its asynchronous setup. purchase and
 * restorePurchase each store the caller's listener in a field, then start a Google Play request.
 * That request's callback converts the Google result into IapResult, IapPurchase or IapInventory
 * and passes it to the stored listener. The hosting activity forwards activity results through
 * handleActivityResult, and dispose releases the Google helper; for GFanPay these calls do nothing
 * and no listener is invoked.
 */
package hk.com.teltavio.android.lambbible.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hk.com.teltavio.android.lambbible.inapp.google.IabHelper;
import hk.com.teltavio.android.lambbible.inapp.google.IabResult;
import hk.com.teltavio.android.lambbible.inapp.google.Inventory;
import hk.com.teltavio.android.lambbible.inapp.google.Purchase;
import hk.com.teltavio.common.android.AppConfig;

public class IapHelper {
	public interface SetupFinishedListener {
		public void onSetupFinished(IapResult result);
	}
	
	public interface RestoreFinishedListener {
		public void onRestoreFinished(IapResult result, IapInventory inventory);
	}
	
	public interface PurchaseFinishedListener {
		public void onPurchaseFinished(IapResult result, IapPurchase purchase);
	}
	
	private static final int RC_REQUEST = 10001;
	
	private static final String TAG = IapHelper.class.getSimpleName();
	
	/**
	 * Each listener lives in a field between a request and its asynchronous callback, so starting
	 * a second purchase or restore replaces it, and a pending callback then reaches the newer
	 * listener.
	 */
	private SetupFinishedListener setupFinishedListener;
	private RestoreFinishedListener restoreFinishedListener;
	private PurchaseFinishedListener purchaseFinishedListener;
	private PaymentType paymentType;
	private Context context;
	
	// Google Play public key of the app
	private static final String GOOGLE_APP_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	// Google Helpers
	private IabHelper googleInAppHelper = null;
	private static IapHelper iapHelper;
	
	private IapHelper(Context context, SetupFinishedListener setupFinishedListener) {
		this.context = context;
		this.setupFinishedListener = setupFinishedListener;
		initialize();
	}
	
	/**
	 * Each call constructs a new helper, which runs setup again and replaces the previously stored
	 * instance.
	 */
	public static IapHelper getInstance(Context context, SetupFinishedListener setupFinishedListener) {
		synchronized(IapHelper.class) {
			iapHelper = new IapHelper(context, setupFinishedListener);
		}
		
		return iapHelper;
	}
	
	private void initialize() {
		// The configured integer is mapped by ordinal: 1 gives GFanPay, while 0 or any
		// out-of-range value gives GooglePlay and so starts Google setup.
		paymentType = PaymentType.valueOf(AppConfig.getInstance().getIntValue(context, "PaymentType"));
		
		switch (paymentType) {
		case GFanPay:
			break;
		case GooglePlay:
		default:
			initGooglePlay();
			break;
		}
	}
	
	private void initGooglePlay() {
		// Create helper
		googleInAppHelper = new IabHelper(context, GOOGLE_APP_KEY);

		// Start setup. This is asynchronous and the specified listener will be called
		// once setup completes.
		googleInAppHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			public void onIabSetupFinished(IabResult result) {
				IapResponse response = IapResponse.parseFromGooglePlay(result.getResponse());
				IapResult iapResult = new IapResult(response, result.getMessage());
				onSetupFinished(iapResult);
			}
			
		});
	}
	
	public void purchase(final Activity activity, IapOrder order, PurchaseFinishedListener purchaseFinishedListener) {
		this.purchaseFinishedListener = purchaseFinishedListener;
		switch (getPaymentType()) {
		case GFanPay:
			break;
		case GooglePlay:
		default:
			purchaseOnGooglePlay(activity, order);
			break;
		}
	}
	
	private void purchaseOnGooglePlay(final Activity activity, IapOrder order) throws IllegalStateException {
		try {
			// If another asynchronous Google operation is still running, the exception is only
			// logged and the purchase listener is not called from here.
			googleInAppHelper.launchPurchaseFlow(   activity,
				                                    order.getSku(),
			                               			RC_REQUEST,
													new IabHelper.OnIabPurchaseFinishedListener () {
			
														@Override
														public void onIabPurchaseFinished(IabResult result,
																						  Purchase info) {
															// IapResult.parse turns a null result into ERROR, so
															// the listener gets a result object in every case.
															IapResult iapResult = IapResult.parse(result);
															IapPurchase iapPurchase = IapPurchase.parse(info);
															onPurchaseFinished(iapResult, iapPurchase);
														}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	public void restorePurchase(RestoreFinishedListener restoreFinishedListener) {
		this.restoreFinishedListener = restoreFinishedListener;
		switch (getPaymentType()) {
		case GFanPay:
			break;
		case GooglePlay:
		default:
			restorePurchaseOnGooglePlay();
			break;
		}
	}
	
	private void restorePurchaseOnGooglePlay() throws IllegalStateException {
		try {
			// As with purchases, a helper that is busy with another operation only logs the
			// exception, and the restore listener is not called.
			googleInAppHelper.queryInventoryAsync(false, null, null, new IabHelper.QueryInventoryFinishedListener() {
				
				@Override
				public void onQueryInventoryFinished(IabResult result,
						Inventory inventory) {
					IapResult iapResult = IapResult.parse(result);
					IapInventory iapInventory = new IapInventory(inventory);
					onRestoreFinished(iapResult, iapInventory);
				}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	
	/**
	 * Returns true only when the Google helper reports it handled the result; for GFanPay it
	 * returns false, which lets the caller treat the result itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = false;
		switch (paymentType) {
		case GFanPay:
			break;
		case GooglePlay:
		default:
			ret = googleInAppHelper.handleActivityResult(requestCode, resultCode, data);
			break;
		}
		return ret;
	}

	
	
	/**
	 * Does nothing when no Google helper was created, as with GFanPay; a helper still busy with an
	 * operation only logs the exception.
	 */
	public void dispose() {
		if (googleInAppHelper != null) {
			try {
				googleInAppHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	public PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}
	

	public void onSetupFinished(IapResult result) {
		setupFinishedListener.onSetupFinished(result);
	}

	public void onRestoreFinished(IapResult result, IapInventory inventory) {
		restoreFinishedListener.onRestoreFinished(result, inventory);
	}

	public void onPurchaseFinished(IapResult result, IapPurchase info) {
		purchaseFinishedListener.onPurchaseFinished(result, info);
	}	
}
