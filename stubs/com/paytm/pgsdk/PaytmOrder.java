/*
 * Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which the registry does not serve. Only
 * the members the app calls. No payment is ever made: every transaction answers unpaid, unless a
 * test has set the answer with PaytmPGService.setTestResponse.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/** The order parameters (MID, ORDER_ID, TXN_AMOUNT ...) sent to the gateway. */
public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }

    String getParam(String name) {
        return requestParamMap.get(name);
    }
}
