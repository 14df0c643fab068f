/*
 * Holds string constants that serve as shared keys; the popup reads CALL_RECEIVER_NUMBER and
 * TN_NEW_POPUP from its intents. A sender and a reader match only if they use the same constant.
 */
package com.jalberix.callerid.constants;

public class TrackingApp {

    public static final String TAG_ID = "user_id";
    public static final String TAG_MSG = "message";
    public static final String TAG_PRIVACY = "privacystatus";
    public static final String TAG_ARRAY = "details";
    public static final String CALLER_NUM = "callernumber";

    public static final String USER_ID = "TN_app_user_id";

    public static final String CALLER_ID = "CALLER_ID";
    public static final String USER_NAME = "TN_app_user_name";
    public static final String CALLER_NAME = "caller_name";
    public static final String USER_NUMBER = "TN_app_user_number";

    public static final String CALLER_TIME = "update_time";
    public static final String CALLER_LATTITUDE = "lattitude";
    public static final String CALLER_LONGITUDE = "longitude";
    public static final String CALLER_ADDRESS = "address";
    public static final String CALLER_NETWORK = "Network";

    public static final String USER_IS_REGISTER = "TN_app_user_is_registered";
    public static final String USER_POPUP_STATUS = "showingPopup";
    public static final String USER_PRIVACY_STATUS = "TN_app_privacy_status";
    public static final String LOCATION_UPDATE_OPTION = "location_preference";
    /**
     * Names the string extra holding the caller number that PopUpScreen shows and passes on.
     */
    public static final String CALL_RECEIVER_NUMBER = "callreceiver_number";

    /**
     * Names a boolean extra: when it is true, PopUpScreen finishes in onCreate or onNewIntent.
     */
    public static final String TN_NEW_POPUP = "close_popup";
}
