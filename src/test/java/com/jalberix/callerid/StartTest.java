/*
 * Checks app start-up. BaseApp's onCreate reports the stored user to analytics. After a
 * three-second delay, SplashScreen sends new users to the introduction and registered users home.
 * The splash starts the location service at setup, before that delay, and only for location
 * options 1 and 2.
 */
package com.jalberix.callerid;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalberix.callerid.home.HomeScreen;
import com.jalberix.callerid.introduction.IntroductionScreens;
import com.jalberix.callerid.location.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void startLogsTheRegisteredUserToAnalytics() {
        storeRegisteredUser("7", "Dora", "5550301");
        ((BaseApp) app).onCreate();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // The last recorded event is the one this onCreate logged.
        Pair<String, Bundle> event = analytics.events.get(analytics.events.size() - 1);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, event.first);
        // The stored id "7" is logged as the number 7 in the event, while the analytics user id
        // keeps the string "7".
        assertEquals(7, event.second.getInt(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("Dora", event.second.getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertEquals("7", analytics.userId);
        assertEquals("Dora", analytics.userProperties.get("name"));
    }

    @Test
    public void startWithANameButNoUserIdLogsNoItem() {
        preferences.storeString("TN_app_user_name", "Dora");
        ((BaseApp) app).onCreate();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Without a stored id the event carries no item id, even though a name is stored.
        assertFalse(analytics.events.get(analytics.events.size() - 1).second.containsKey(FirebaseAnalytics.Param.ITEM_ID));
    }

    @Test
    public void newUserReachesIntroductionAfterTheSplash() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Nothing opens before the delay has passed.
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(IntroductionScreens.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void registeredUserReachesHomeAndTheLocationServiceStarts() {
        storeRegisteredUser("1", "Ann", "5550001");
        for (int option : new int[]{1, 2}) {
            preferences.storeInt("location_preference", option);
            Robolectric.buildActivity(SplashScreen.class).setup();
            // The service start is read before idling, which shows it happens during setup rather
            // than after the delay.
            assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(HomeScreen.class.getName(), nextStarted().getComponent().getClassName());
        }
        preferences.storeInt("location_preference", 3);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Option 3 starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
