// Stand-in for the Google Play in-app billing helper's purchase (a billing service is not rebuilt here).
package hk.com.teltavio.android.lambbible.inapp.google;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
