/*
 * Collapses Google Play billing response codes into five outcomes used by the rest of the billing
 * code.
 */
package hk.com.teltavio.android.lambbible.inapp;

public enum IapResponse {
	OK,
	CANCELLED,
	ITEM_ALREADY_OWNED,
	ITEM_NOT_OWNED,
	ERROR;
	
	// Maps Google Play billing response codes
	public static IapResponse parseFromGooglePlay(int response) {
		IapResponse iapResponse = ERROR;
		
		// For example, 0 gives OK, both 1 and -1005 give CANCELLED, 7 and 8 give the two ownership
		// states, and any other code, such as 3, gives ERROR.
		switch (response) {
		case 0:
			iapResponse = IapResponse.OK;
			break;
		case 1:
		case -1005:
			iapResponse = IapResponse.CANCELLED;
			break;
		case 7:
			iapResponse = IapResponse.ITEM_ALREADY_OWNED;
			break;
		case 8:
			iapResponse = IapResponse.ITEM_NOT_OWNED;
			break;
		default:
			iapResponse = IapResponse.ERROR;
			break;
		}
		
		return iapResponse;
	}
}
