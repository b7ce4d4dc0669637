/*
 * Lists Google Play in-app products and subscriptions merged with the app's own server catalogue,
 * starts purchases and confirms them. init binds the billing service, checks support for the
 * requested type, loads the server catalogue on a background task, then asks the store for details
 * of the matching product ids and hands the merged, price-sorted list to the callback. Buying and
 * consuming call the bound service directly, so they need a connection made by init first. A
 * finished purchase comes back through handleActivityResult, is submitted for the current user,
 * reported for sales tracking and then consumed. dispose unbinds.
 */
package com.solletor.android.ilove.freemium.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.adjustio.AdjustIOUtils;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.domain.freemium.SkuProduct;
import com.obnerio.ilove.api.domain.freemium.SkuProducts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;

import roboguice.util.SafeAsyncTask;

/**
 * helper class to connect to google In App Billing service
 *
 */
public class InAppBillingHelper {

    private static final int API_VERSION = 3;

    /**
     * getResponseCode also returns this value when a bundle has no RESPONSE_CODE entry.
     */
    private static final int RESPONSE_RESULT_OK = 0;

    private static final String BILLING_PACKAGE = "com.android.vending";

    private static final String BILLING_SERVICE_BINDING = "com.android.vending.billing.InAppBillingService.BIND";

    private final Context context;

    private final Executor executor;

    // service/callback declarations
    private IInAppBillingService service;

    /**
     * Set by init and cleared by dispose; dispose needs this same instance to unbind.
     */
    private ServiceConnection serviceConnection;

    /**
     * Despite the name, holds whether the type last passed to init is supported, whether that type
     * is INAPP or SUBS.
     */
    private boolean isSubscriptionSupported;

    // products
    private SkuProducts lastSkuProducts;

    public InAppBillingHelper(Context context) {
        this(context, null);
    }

    /**
     * With a null executor, execute leaves the catalogue task on SafeAsyncTask's default executor.
     */
    public InAppBillingHelper(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public void initSinglePurchases(final AsyncCallback<List<GoogleWalletSkuDetail>> callback) {
        init(callback, InAppProductType.INAPP);
    }

    public void initSubscriptions(final AsyncCallback<List<GoogleWalletSkuDetail>> callback) {
        init(callback, InAppProductType.SUBS);
    }

    /**
     * Binds to the In-app billing service and passes the available products of the given type
     * to the callback. An empty list is passed if billing is not available.
     */
    private void init(final AsyncCallback<List<GoogleWalletSkuDetail>> callback, final InAppProductType itemType) {

        // Runs before any binding. The two no-billing paths end with onFinally(false), and the
        // catalogue task ends with onFinally().
        callback.onPreExecute();

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // isServiceAvailable reads this, so a disconnect during the catalogue request is
                // noticed in onSuccess below.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // A RemoteException here is rethrown as the unchecked InAppBillingException from
                // this connection callback and is not passed to callback.
                isSubscriptionSupported = isBillingSupportedFor(itemType);
                if ( !isSubscriptionSupported ) {
                    callback.onSuccess(new ArrayList<GoogleWalletSkuDetail>());
                    callback.onFinally(false);
                } else {
                    execute(new SafeAsyncTask<SkuProducts>() {

                        @Override
                        public SkuProducts call() throws Exception {
                            // Runs off the main thread. The server catalogue supplies the payout
                            // types, credits, savings and prices that are merged into the store
                            // details.
                            return getApi().skuProducts();
                        }

                        @Override
                        protected void onException(Exception ex) throws RuntimeException {
                            super.onException(ex);
                            callback.onException(ex);
                        }

                        @Override
                        protected void onThrowable(Throwable t) throws RuntimeException {
                            super.onThrowable(t);
                            callback.onThrowable(t);
                        }

                        @Override
                        protected void onSuccess(SkuProducts skuProducts) throws Exception {

                            // store the sku products, so we can compare them with the play store info when user buys something
                            lastSkuProducts = skuProducts;

                            List<GoogleWalletSkuDetail> skuDetail = new ArrayList<GoogleWalletSkuDetail>();
                            // If the service went away while the catalogue loaded, the callback
                            // still gets an empty list.
                            if ( isServiceAvailable() ) {
                                // Example: for INAPP, only products whose payout type is single
                                // purchase are queried as INAPP. For SUBS, the products that are
                                // not single purchase are queried once as SUBS and once as INAPP,
                                // so bundles sold as one-off items are included.
                                if ( itemType.isSinglePurchase() ) { // if ONLY single purchase
                                    skuDetail.addAll(findInAppProducts(skuProducts, InAppProductType.INAPP, true));
                                } else { // bundle and subscriptions

                                    // add subscriptions, that are all!
                                    skuDetail.addAll(findInAppProducts(skuProducts, InAppProductType.SUBS, false));

                                    // add bundles
                                    skuDetail.addAll(findInAppProducts(skuProducts, InAppProductType.INAPP, false));
                                }

                                // Sorting runs after both queries, so subscriptions and bundles
                                // end up interleaved by price.
                                Collections.sort(skuDetail, GoogleWalletSkuDetail.BY_PRICE_COMPARATOR);

                            }
                            callback.onSuccess(skuDetail);
                        }

                        @Override
                        protected void onFinally() throws RuntimeException {
                            super.onFinally();
                            callback.onFinally();
                        }

                    });
                }
            }

        };

        Intent intent = new Intent(BILLING_SERVICE_BINDING);
        intent.setPackage(BILLING_PACKAGE);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> info = pm.queryIntentServices(intent, 0);
        // Only an empty, non-null result skips binding and reports an empty list. A null result
        // still goes on to bindService.
        if ( info != null && info.isEmpty() ) {
            callback.onSuccess(new ArrayList<GoogleWalletSkuDetail>());
            callback.onFinally(false);
        } else {
            // BIND_AUTO_CREATE starts the service if needed; the result arrives later in
            // onServiceConnected.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void dispose() {
        if ( serviceConnection != null ) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException ex) {
                // service was not bound
            }
            // Cleared so that a repeated dispose does nothing.
            serviceConnection = null;
        }
    }

    private boolean isServiceAvailable() {
        return service != null;
    }

    /**
     * Returns store details for the server products whose single-purchase flag equals
     * payoutTypeIsSinglePurchase, queried as itemType and merged with the server data. A non-OK
     * store response yields an empty list, and any exception, JSON parsing included, is wrapped in
     * InAppBillingException.
     */
    private List<GoogleWalletSkuDetail> findInAppProducts(SkuProducts skuProducts,
                                                          InAppProductType itemType, boolean payoutTypeIsSinglePurchase) throws InAppBillingException {
        try {
            List<GoogleWalletSkuDetail> skuDetails = new ArrayList<GoogleWalletSkuDetail>();
            ArrayList<String> skuList = new ArrayList<String>();

            for (SkuProduct skuProduct : skuProducts.getSkuProducts()) {
                // Example: server products A (single purchase) and B (subscription) with the flag
                // false give skuList [B].
                if ( payoutTypeIsSinglePurchase == skuProduct.getPayoutType().isSinglePurchase() ) {
                    skuList.add(skuProduct.getProductNo());
                }

            }

            Bundle fullSkuDetails = getSkuDetails(skuList, itemType);

            int response = getResponseCode(fullSkuDetails);

            if ( RESPONSE_RESULT_OK == response ) {

                ArrayList<String> fullSkuList = fullSkuDetails.getStringArrayList("DETAILS_LIST");
                for (String sku : fullSkuList) {
                    GoogleWalletSkuDetail skuDetail = GoogleWalletJsonHelper.buildSkuDetail(sku);

                    // Store entries that have no matching server product are dropped, so the
                    // result only holds ids known to both sides.
                    SkuProduct skuProductFound = skuProducts.findByProductNo(skuDetail.getProductId());
                    if ( skuProductFound != null ) {
                        // The server duration, read as an int, is used as the credits value.
                        skuDetail.setCredits(skuProductFound.getDurationAsInt());
                        skuDetail.setSpecialOffer(skuProductFound.isSpecialOffer());
                        skuDetail.setSavingsPercent(skuProductFound.getSavingsPercent());
                        skuDetail.setPriceAsCents(skuProductFound.getPriceAsCents());
                        skuDetail.setPayoutType(skuProductFound.getPayoutType());
                        skuDetails.add(skuDetail);
                    }
                }
            }
            return skuDetails;
        } catch (Exception ex) {
            throw new InAppBillingException(ex);
        }
    }

    /**
     * @param activity
     * @param item
     * @throws InAppBillingException
     */
    public void buySubscriptionItem(Activity activity, GoogleWalletSkuDetail item) {
        // Uses the item's own type, so a bundle listed with the subscriptions is still bought as
        // INAPP.
        buyInAppProduct(activity, item.getProductId(), item.getItemType());
    }

    /**
     * @param activity
     * @param productId
     * @throws InAppBillingException
     */
    public void buySinglePurchaseItem(Activity activity, String productId) {
        buyInAppProduct(activity, productId, InAppProductType.INAPP);
    }

    /**
     * @param activity
     * @param itemId
     * @param itemType
     * @throws InAppBillingException
     */
    private void buyInAppProduct(Activity activity, String itemId, InAppProductType itemType)
            throws InAppBillingException {

        // Runs before the buy intent is requested, so single-purchase items already owned are
        // consumed first and can be bought again. It needs a bound service.
        consumeSinglePurchaseItems();

        try {
            Bundle createPurchaseIntent = getBuyIntent(itemId, itemType);
            int result = getResponseCode(createPurchaseIntent);

            // Any other response code ends here with no purchase flow and no error.
            if ( RESPONSE_RESULT_OK == result ) {
                PendingIntent mBuyIntent = createPurchaseIntent.getParcelable("BUY_INTENT");
                // Request code 600 is the value handleActivityResult matches to recognise this
                // purchase flow.
                activity.startIntentSenderForResult(mBuyIntent.getIntentSender(), 600,
                        new Intent(), 0, 0, 0);
            }
        } catch (Exception ex) {
            throw new InAppBillingException(ex);
        }
    }

    /**
     * Consumes the owned INAPP purchases that the first getPurchases call returns. RemoteException
     * and JSONException are wrapped in InAppBillingException; other exceptions pass through
     * unchanged.
     */
    public void consumeSinglePurchaseItems() throws InAppBillingException {

        try {

            Bundle purchaseItems = getSinglePurchaseItems();

            int result = getResponseCode(purchaseItems);
            if ( RESPONSE_RESULT_OK == result ) {
                ArrayList<String> singleProducts =
                        purchaseItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                for (String purchaseString : singleProducts) {

                    // No signature is passed, because only the purchase token is needed for
                    // consuming.
                    GoogleWalletSkuPurchase purchase = GoogleWalletJsonHelper.buildCreditsPurchase(purchaseString, null);

                    consumePurchase(purchase.getPurchaseToken());
                }

            }

        } catch (RemoteException ex) {
            throw new InAppBillingException(ex);
        } catch (JSONException ex) {
            throw new InAppBillingException(ex);
        }

    }

    /**
     * Called to handle the google in app response
     *
     * @param event
     */
    public boolean handleActivityResult(OnPostResumeActivityResultEvent event) {
        // Same as the two-argument form with no listener.
        return handleActivityResult(event, null);
    }

    /**
     * Called to handle the google in app response
     *
     * @param event
     * @param listener
     */
    public boolean handleActivityResult(OnPostResumeActivityResultEvent event, final OnPurchasedListener listener) {
        boolean start = false;
        // Returns true only when the result is OK, the request code is 600, the billing response
        // is OK, and the purchase was parsed and submitted. Every other case returns false.
        if ( event.isResultOk() ) {
            if ( 600 == event.getRequestCode() ) {
                // Extras without RESPONSE_CODE count as OK here.
                int responseCode = getResponseCode(event.getData().getExtras());

                if ( RESPONSE_RESULT_OK == responseCode ) {
                    try {

                        String purchaseDataSignature = event.getData().getStringExtra("INAPP_DATA_SIGNATURE");
                        String purchaseDataString = event.getData().getStringExtra("INAPP_PURCHASE_DATA");

                        final GoogleWalletSkuPurchase purchase =
                                GoogleWalletJsonHelper.buildCreditsPurchase(purchaseDataString, purchaseDataSignature);

                        // The server confirmation comes first; the sale report and consume only
                        // run once it succeeds.
                        getCurrentUser().skuPurchaseProduct(purchase, new SubmitProgressDialogCallback<Boolean>(context) {

                            @AnalyticsEvent(category = "Freemium", action = "Purchased Confirmed")
                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                try {
                                    // The sale is reported only if init loaded a catalogue that
                                    // contains the purchased id.
                                    notifyPurchasedProduct(purchase);
                                    consumeSinglePurchaseItems();
                                } catch (Exception ex) {
                                    AlertUtils.alert(context, ex);
                                } finally {
                                    if ( listener != null ) {
                                        // even if something bad happens, validate the product
                                        listener.onPurchased(purchase);
                                    }
                                }
                            }
                        });
                        start = true;
                    } catch (Exception ex) {
                        // A parse or submit failure is shown to the user, and start stays false.
                        AlertUtils.alert(context, ex);
                    }
                }

            }

        }

        return start;

    }

    public static interface OnPurchasedListener {

        public void onPurchased(GoogleWalletSkuPurchase purchase);
    }

    private boolean isBillingSupportedFor(InAppProductType itemType) {
        try {
            // itemType is sent as its lower-case name, as InAppProductType.toString gives it.
            int isSubscriptionSupported = service.isBillingSupported(API_VERSION, getPackageName(), itemType.toString());
            return isSubscriptionSupported == RESPONSE_RESULT_OK;
        } catch (RemoteException ex) {
            throw new InAppBillingException(ex);
        }
    }

    private Bundle getSkuDetails(List<String> skuList, InAppProductType itemType) throws RemoteException {

        Bundle skuQuery = new Bundle();
        // The list is copied into an ArrayList because Bundle.putStringArrayList only accepts that
        // type.
        skuQuery.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skuList));

        Bundle fullSkuDetails =
                service.getSkuDetails(API_VERSION, getPackageName(), itemType.toString(), skuQuery);

        return fullSkuDetails;

    }

    private Bundle getBuyIntent(String itemId, InAppProductType itemType) throws RemoteException {
        // The developer payload is always empty, so purchases carry no extra data from this class.
        String payLoad = "";
        Bundle createPurchaseIntent =
                service.getBuyIntent(API_VERSION, getPackageName(), itemId, itemType.toString(), payLoad);

        return createPurchaseIntent;
    }

    private Bundle getSinglePurchaseItems() throws RemoteException {
        // Only the first page of purchases is requested.
        String continuationToken = null; // for the moment we will leave this null
        // TODO if we are going to handle more products we need to continue the query in case there are more
        return service.getPurchases(API_VERSION, getPackageName(), InAppProductType.INAPP.toString(),
                continuationToken);
    }

    private void consumePurchase(String token) throws RemoteException {
        service.consumePurchase(API_VERSION, getPackageName(), token);
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    /**
     * A missing RESPONSE_CODE counts as OK (0); a value that is present is cast to Integer.
     */
    private int getResponseCode(Bundle bundle) {
        Object res = bundle.get("RESPONSE_CODE");
        if ( res == null ) {
            return RESPONSE_RESULT_OK;
        }

        return (Integer) res;

    }

    private CurrentUser getCurrentUser() {
        return ApplicationUtils.getInstance(context, CurrentUser.class);
    }

    private Api getApi() {
        return ApplicationUtils.getInstance(context, Api.class);
    }

    /**
     * Reports a sale only when lastSkuProducts, stored by init, contains the purchased product id.
     */
    private void notifyPurchasedProduct(GoogleWalletSkuPurchase purchase) {
        if ( lastSkuProducts != null ) {
            SkuProduct productPurchased = lastSkuProducts.findByProductNo(purchase.getProductId());
            if ( productPurchased != null ) {
                AdjustIOUtils.notifySale(context, productPurchased);
            }
        }
    }

    /**
     * Package-private. An executor given to the constructor takes priority over SafeAsyncTask's
     * default.
     */
    void execute(SafeAsyncTask<SkuProducts> skuDetailsTask) {
        if ( executor != null ) {
            skuDetailsTask.executor(executor);
        }
        skuDetailsTask.execute();
    }
}
