package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Play store's in-app billing service (version 3) behind
 * {@link IInAppBillingService}. It answers as the store does for an account that has paid
 * nothing: details of the products configured for the app in the store (those asked for, of the
 * type asked for), a buy intent whose flow ends "user cancelled", and no purchases. Only a test's
 * own call to {@link #setPurchase} makes a purchase appear; a buy flow of that product then ends
 * with it, as when the payment went through.
 */
public class InAppBillingService extends IInAppBillingService.Stub {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    /** The products configured for the app in the store: product id, type, price as the store shows it. */
    private static final String[][] PRODUCTS = {
            {"ilove.credits.50", "inapp", "CHF 4.99"}, {"ilove.credits.120", "inapp", "CHF 9.99"},
            {"ilove.credits.300", "inapp", "CHF 19.99"}, {"ilove.subscription.weekly", "subs", "CHF 4.99"},
            {"ilove.subscription.1month", "subs", "CHF 14.99"}, {"ilove.subscription.3months", "subs", "CHF 29.99"},
            {"ilove.subscription.yearly", "subs", "CHF 89.99"}};

    /** Owned purchases, as the store's purchase data JSON. */
    private static final List<JSONObject> purchases = new ArrayList<JSONObject>();

    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /**
     * Test hook: the account now owns the product; returns its purchase data JSON.
     */
    public static String setPurchase(String packageName, String sku, String type) {
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", UUID.randomUUID().toString());
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("type", type);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            synchronized (purchases) {
                purchases.add(purchase);
            }
            return purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type))
                ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        int supported = isBillingSupported(apiVersion, packageName, type);
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (supported != BILLING_RESPONSE_RESULT_OK || skus == null) {
            return response(supported != BILLING_RESPONSE_RESULT_OK ? supported : BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String[] product : PRODUCTS) {
                if (skus.contains(product[0]) && product[1].equals(type)) {
                    JSONObject detail = new JSONObject();
                    detail.put("productId", product[0]);
                    detail.put("type", type);
                    detail.put("price", product[2]);
                    // The title is the product id and the description empty, and the
                    // price_amount_micros and price_currency_code fields that the store sends are
                    // absent.
                    detail.put("title", product[0]);
                    detail.put("description", "");
                    details.add(detail.toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        int supported = isBillingSupported(apiVersion, packageName, type);
        if (supported != BILLING_RESPONSE_RESULT_OK) {
            return response(supported);
        }
        if (!find(packageName, type, sku, null).isEmpty()) {
            return response(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        }
        // developerPayload is dropped in this stub, while the store puts it into the purchase data
        // it returns.
        Intent intent = new Intent(context, BuyActivity.class).putExtra("productId", sku).putExtra("type", type);
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        int supported = isBillingSupported(apiVersion, packageName, type);
        if (supported != BILLING_RESPONSE_RESULT_OK) {
            return response(supported);
        }
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // continuationToken is ignored: every purchase comes in one answer and no
        // INAPP_CONTINUATION_TOKEN is set.
        for (JSONObject purchase : find(packageName, type, null, null)) {
            items.add(purchase.optString("productId"));
            data.add(purchase.toString());
            // Each signature is empty, where the store gives a signature of the purchase data made
            // with the app's key.
            signatures.add("");
        }
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        List<JSONObject> owned = find(packageName, "inapp", null, purchaseToken);
        synchronized (purchases) {
            purchases.removeAll(owned);
        }
        return owned.isEmpty() ? BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED : BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Purchases of the package and type, narrowed to a product or a token when given.
     */
    private static List<JSONObject> find(String packageName, String type, String sku, String purchaseToken) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (purchases) {
            for (JSONObject purchase : purchases) {
                if (purchase.optString("packageName").equals(packageName) && purchase.optString("type").equals(type)
                        && (sku == null || purchase.optString("productId").equals(sku))
                        && (purchaseToken == null || purchase.optString("purchaseToken").equals(purchaseToken))) {
                    found.add(purchase);
                }
            }
        }
        return found;
    }

    private static Bundle response(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, responseCode);
        return bundle;
    }

    /**
     * The store's purchase screen: the payment is not completed, so it ends at once with
     * RESULT_CANCELED and the "user cancelled" response code, unless a test has set a purchase of
     * the product meanwhile; then it ends with that purchase.
     */
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<JSONObject> paid = find(getPackageName(), getIntent().getStringExtra("type"),
                    getIntent().getStringExtra("productId"), null);
            if (paid.isEmpty()) {
                setResult(RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED));
            } else {
                setResult(RESULT_OK, new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
                        .putExtra("INAPP_PURCHASE_DATA", paid.get(0).toString()).putExtra("INAPP_DATA_SIGNATURE", ""));
            }
            finish();
        }
    }
}
