/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which the registry does not serve. Only
 * the members the app calls. No payment is ever made: every transaction answers unpaid, unless a
 * test has set the answer with PaytmPGService.setTestResponse.
 */
package com.paytm.pgsdk;

/** A client certificate for the gateway; the app passes none. */
public class PaytmClientCertificate {
    private PaytmClientCertificate() {
    }
}
