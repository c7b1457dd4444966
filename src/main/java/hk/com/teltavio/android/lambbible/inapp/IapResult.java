/*
 * A billing outcome: a response plus message text, built either directly or from a Google result
 * by parse.
 */
package hk.com.teltavio.android.lambbible.inapp;

import hk.com.teltavio.android.lambbible.inapp.google.IabResult;

public class IapResult {
	private IapResponse response;
	private String message;
	
	public IapResult(IapResponse response, String message) {
		this.response = response;
		this.message = message;
	}
	
	public static IapResult parse(IabResult result) {
		IapResult iapResult = null;
		// A null Google result becomes ERROR with a fixed message, so parse never returns null.
		if (result == null) {
			iapResult = new IapResult(IapResponse.ERROR, "No result content.");
		} else {
			iapResult = new IapResult(IapResponse.parseFromGooglePlay(result.getResponse()), result.getMessage());
		}
		return iapResult;
	}

	public IapResponse getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isSuccess() {
		return response == IapResponse.OK;
	}
	
	/**
	 * Any response other than OK counts as failure, including CANCELLED and ITEM_ALREADY_OWNED.
	 */
	public boolean isFailure() {
		return !isSuccess();
	}
	
	@Override
	public String toString() {
		return "IAP Result: " + getMessage();
	}
}
