/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which the registry does not serve. Only
 * the members the app calls. No payment is ever made: every transaction answers unpaid, unless a
 * test has set the answer with PaytmPGService.setTestResponse.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
