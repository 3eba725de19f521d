// Stand-in for the billing library (billing service, not rebuilt): it reports itself initialized
// once created and answers every purchase unpaid, with a billing-unavailable error, unless a
// test's own call to allowPurchase names the product.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {

        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static String sAllowedProductId;

    private final IBillingHandler mHandler;

    public BillingProcessor(Context context, String licenseKey, final IBillingHandler handler) {
        mHandler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    /**
     * For tests only: the next purchases of this product succeed; null makes them unpaid again.
     */
    public static void allowPurchase(String productId) {
        sAllowedProductId = productId;
    }

    public boolean purchase(Activity activity, String productId) {
        if (productId.equals(sAllowedProductId)) {
            // Both results reach the handler before purchase returns. The library reports them
            // later, after the purchase screen, through handleActivityResult.
            mHandler.onProductPurchased(productId, new TransactionDetails());
        } else {
            mHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        }
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
