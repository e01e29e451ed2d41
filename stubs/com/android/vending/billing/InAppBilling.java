/*
 * Stand-in for Google Play's in-app billing (the Play Store's billing service: no registry serves it and this
 * machine cannot reach it). Nothing is paid: a purchase answers that the product was not bought, unless a test's
 * own call to setPaid has marked the product paid, and then it answers with that order.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class InAppBilling {

    public interface OnPurchaseListener {
        void onPurchased(String productId, String orderId);

        void onPurchaseFailed(String productId, String errorMessage);
    }

    private static final Map<String, String> sPaidOrders = new HashMap<String, String>();

    /**
     * For tests: mark the product paid by this order, or unpaid again with a null order
     */
    public static void setPaid(String productId, String orderId) {
        if (orderId == null) {
            sPaidOrders.remove(productId);
        } else {
            sPaidOrders.put(productId, orderId);
        }
    }

    public static void purchase(String productId, OnPurchaseListener listener) {
        String orderId = sPaidOrders.get(productId);
        if (orderId != null) {
            listener.onPurchased(productId, orderId);
        } else {
            listener.onPurchaseFailed(productId, "The purchase was not completed");
        }
    }
}
