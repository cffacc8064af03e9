package com.android.vending.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the app store's billing service, which is not part of this project. It shows
 * the order and lets the player confirm or cancel, but no payment can be made here: a
 * confirmed order always ends unpaid (ERROR), a cancelled one USER_CANCELED.
 */
public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERROR = 6;

    public interface PurchaseListener {
        void onPurchaseResult(int responseCode, String message);
    }

    private BillingClient() {
    }

    public static BillingClient newInstance(Context context) {
        return new BillingClient();
    }

    public void purchase(Activity activity, String productName, String price, String currency,
                         final PurchaseListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Store")
                .setMessage(productName + ": " + price + " " + currency)
                .setCancelable(false)
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPurchaseResult(ERROR, "No payment method is available.");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPurchaseResult(USER_CANCELED, "The purchase was cancelled.");
                    }
                })
                .show();
    }
}
