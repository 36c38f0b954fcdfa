/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which the registry does not serve. Only
 * the members the app calls. No payment is ever made: every transaction answers unpaid, unless a
 * test has set the answer with PaytmPGService.setTestResponse.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Takes an order and reports the transaction result to the callback on the main thread. With no
 * gateway in this build the result is TXN_FAILURE (unpaid); a test may set another answer for the
 * next transaction with setTestResponse.
 */
public class PaytmPGService {

    private static Bundle testResponse;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /** For tests only: the response the next transaction reports, used once. */
    public static synchronized void setTestResponse(Bundle response) {
        testResponse = response;
    }

    private static synchronized Bundle takeTestResponse() {
        Bundle response = testResponse;
        testResponse = null;
        return response;
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        Bundle response = takeTestResponse();
        if (response == null) {
            response = new Bundle();
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPMSG", "No payment was made: this build has no payment gateway.");
            if (order != null) {
                response.putString("ORDERID", order.getParam("ORDER_ID"));
                response.putString("TXNAMOUNT", order.getParam("TXN_AMOUNT"));
            }
        }
        final Bundle result = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(result);
            }
        });
    }
}
