/*
 * Payment backends chosen by integer in configuration.
 */
package hk.com.teltavio.android.lambbible.inapp;

public enum PaymentType {
	GooglePlay,
	GFanPay;
	
	/**
	 * Looks up by ordinal: 0 gives GooglePlay, 1 gives GFanPay, and anything else falls back to
	 * GooglePlay.
	 */
	public static PaymentType valueOf(int ordinal) {
		PaymentType[] allValues = PaymentType.values();
		
		if (ordinal >= 0 && ordinal < allValues.length) {
			return allValues[ordinal];
		} else {
			return GooglePlay;
		}
	}
}
