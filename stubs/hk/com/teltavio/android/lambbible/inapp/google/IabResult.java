// Stand-in for the Google Play in-app billing helper's result (a billing service is not rebuilt here).
package hk.com.teltavio.android.lambbible.inapp.google;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
}
