package hk.com.teltavio.android.lambbible.inapp;

/**
 * What is to be bought: the sku of the item.
 */
public class IapOrder {
	private String sku;
	
	public IapOrder(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
