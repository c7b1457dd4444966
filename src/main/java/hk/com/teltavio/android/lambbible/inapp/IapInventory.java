/*
 * Wraps a Google Play billing inventory so callers can fetch or check a purchase by SKU. The
 * constructor always sets the type to GooglePlay, so the GFanPay branches never run, and every
 * lookup needs a non-null wrapped inventory.
 */
package hk.com.teltavio.android.lambbible.inapp;

import hk.com.teltavio.android.lambbible.inapp.google.Inventory;
import hk.com.teltavio.android.lambbible.inapp.google.Purchase;

public class IapInventory {
	private Inventory googleInventory; 
	
	private PaymentType type;
	
	public IapInventory(Inventory inventory) {
		googleInventory = inventory;
		type = PaymentType.GooglePlay;
	}
	
	public IapPurchase getPurchase(String sku) {
		IapPurchase iapPurchase = null;
		
		if (type == PaymentType.GooglePlay) {
			Purchase purchase = googleInventory.getPurchase(sku);
			iapPurchase =  IapPurchase.parse(purchase);
		} else if (type == PaymentType.GFanPay) {
			// GFanPay is not supported
		}
		
		return iapPurchase;
	}
	
	public boolean hasPurchase(String sku) {
		boolean hasPurchase = false;
		
		
		if (type == PaymentType.GooglePlay) {
			hasPurchase =  googleInventory.hasPurchase(sku);
		} else if (type == PaymentType.GFanPay) {
			// GFanPay is not supported
		}
		
		return hasPurchase;
	}
}
