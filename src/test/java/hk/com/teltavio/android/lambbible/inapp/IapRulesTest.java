/*
 * Plain JUnit checks, with no Android runtime, of the mappings the unlock flow relies on: store
 * response codes to IapResponse, payment type numbers to PaymentType, and a null IabResult to an
 * error result.
 */
package hk.com.teltavio.android.lambbible.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hk.com.teltavio.android.lambbible.inapp.google.IabResult;

import org.junit.Test;

/**
 * The rules the unlock rests on: store response codes, the payment type setting and empty results.
 */
public class IapRulesTest {

	@Test
	public void googlePlayResponseCodesMapToResponses() {
		assertEquals(IapResponse.OK, IapResponse.parseFromGooglePlay(0));
		assertEquals(IapResponse.CANCELLED, IapResponse.parseFromGooglePlay(1));
		// Both 1 and -1005 map to CANCELLED.
		assertEquals(IapResponse.CANCELLED, IapResponse.parseFromGooglePlay(-1005));
		assertEquals(IapResponse.ITEM_ALREADY_OWNED, IapResponse.parseFromGooglePlay(7));
		assertEquals(IapResponse.ITEM_NOT_OWNED, IapResponse.parseFromGooglePlay(8));
		// Any other code, such as 3, maps to ERROR.
		assertEquals(IapResponse.ERROR, IapResponse.parseFromGooglePlay(3));
		// Already owned, code 7, still counts as a failure once parsed into an IapResult.
		assertTrue(IapResult.parse(new IabResult(7, "owned")).isFailure());
	}

	@Test
	public void paymentTypeOutOfRangeFallsBackToGooglePlay() {
		assertEquals(PaymentType.GFanPay, PaymentType.valueOf(1));
		// Values outside the known range, such as -1 and 2, give GooglePlay.
		assertEquals(PaymentType.GooglePlay, PaymentType.valueOf(-1));
		assertEquals(PaymentType.GooglePlay, PaymentType.valueOf(2));
	}

	@Test
	public void missingResultIsAnError() {
		// A null result gives ERROR and a fixed message instead of throwing.
		IapResult result = IapResult.parse(null);

		assertEquals(IapResponse.ERROR, result.getResponse());
		assertEquals("No result content.", result.getMessage());
	}
}
