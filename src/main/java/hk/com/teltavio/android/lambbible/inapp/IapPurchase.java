package hk.com.teltavio.android.lambbible.inapp;

import hk.com.teltavio.android.lambbible.inapp.google.Purchase;

public class IapPurchase {
	private String sku;
	
	public IapPurchase(String sku) {
		this.sku = sku;
	}
	
	/**
	 * A null purchase, as Google Play gives when nothing was bought, stays null.
	 */
	public static IapPurchase parse(Purchase purchase) {
		IapPurchase iapPurchase = null;
		if (purchase != null) {
			iapPurchase = new IapPurchase(purchase.getSku());
		}
		return iapPurchase;
	}

	public String getSku() {
		return sku;
	}
}
