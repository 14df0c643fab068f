/*
 * Application subclass that, when the process starts, keeps the application context in a static
 * field for getContext and sets up Firebase Analytics. It reads the saved user id and name from
 * preferences. It logs one select-content event, which carries the id and name only when both are
 * non-empty. It then sets the analytics user id and, when a name exists, a "name" user property.
 */
package com.jalberix.callerid;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalberix.callerid.Utils.PreferencesUtils;

import static com.jalberix.callerid.constants.TrackingApp.USER_ID;
import static com.jalberix.callerid.constants.TrackingApp.USER_NAME;

public class BaseApp extends Application {
    private static Context context;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Returns null until onCreate has run, since the field is assigned only there.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        PreferencesUtils preferencesUtils = new PreferencesUtils(this);
        String u_id = preferencesUtils.retrieveString(USER_ID, "");
        String u_name = new PreferencesUtils(context).retrieveString(USER_NAME, "");
        // Item id and name are logged only when a stored user id and name exist; the id is parsed
        // as an int.
        if (u_id.length() > 0 && u_name.length() > 0) {
            // A stored id that is not a whole number makes parseInt throw NumberFormatException,
            // which aborts onCreate.
            bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, Integer.parseInt(u_id));
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, u_name);
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(10000);
        // Both durations are in milliseconds: a session counts after 10 seconds and times out
        // after half a second.
        firebaseAnalytics.setSessionTimeoutDuration(500);
        if (u_id != null) {
            firebaseAnalytics.setUserId(u_id);
        }
        if (u_name.length() > 0) {
            firebaseAnalytics.setUserProperty("name", u_name);
        }
    }
}
