/*
 * Shared tag and numeric codes for the app. Every request code listed is a distinct value, so each
 * can serve as its own key for a request and its result. The last three strings are tracking
 * parameter keys.
 */
package com.solletor.android.ilove;

public interface Constants {
    String TAG = "iLOVE";
    /**
     * Request codes are grouped in hundreds by feature, such as 300 to 303 for media and 600 to
     * 601 for purchases.
     */
    int BLOCK_REQUEST_CODE = 205;
    int OPEN_QUESTION_ANSWER_REQUEST_CODE = 206;
    int SEARCH_CRITERIA_REQUEST_CODE = 100;
    int ABOUT_ME_REQUEST_CODE = 200;
    int PROFILE_UPDATED_REQUEST_CODE = 204;
    int LOCATION_REQUEST_CODE = 110;
    int MEDIA_IMAGE_REQUEST_CODE = 300;
    int UPLOAD_READY_REQUEST_CODE = 301;
    int UPDATE_READY_REQUEST_CODE = 302;
    int IS_DIRTY_REQUEST_CODE = 303;
    int POST_DIRTY_REQUEST_CODE = 400;
    int POST_SELECTED_REQUEST_CODE = 410;
    int SETTINGS_GPS_REQUEST_CODE = 500;
    int INAPP_PURCHASE_REQUEST_CODE = 600;
    int SUBSCRIPTION_PURCHASE_REQUEST_CODE = 601;
    int COMMUNICATION_THREAD_REQUEST_CODE = 700;
    int VIRTUAL_GIFT_SEND_REQUEST_CODE = 800;
    int ICE_BREAKER_SEND_REQUEST_CODE = 810;
    int PASSIONS_DIRTY_REQUEST_CODE = 820;
    int FRIENDS_DIRTY_REQUEST_CODE = 830;
    /**
     * Parameter names for campaign source, medium and name.
     */
    String UTM_SOURCE = "utm_source";
    String UTM_MEDIUM = "utm_medium";
    String UTM_CAMPAIGN = "utm_campaign";
}
