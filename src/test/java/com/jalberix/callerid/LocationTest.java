/*
 * Checks how location moves through the app. The first test covers HomeScreen's option dialog,
 * which stores a choice and starts LocationService. The second checks that HomeScreen's receiver
 * is registered only while the screen is resumed. The third sends a simulated fix to Home's
 * address line and, with option 2, to the server. The last checks that the service sends fixes
 * itself with option 1 and unregisters when destroyed. Fixes are injected through the shadow
 * LocationManager, and server state is read back through getAddress.
 */
package com.jalberix.callerid;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.jalberix.callerid.home.HomeScreen;
import com.jalberix.callerid.location.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {
    /**
     * This is the manager the service registers with, so fixes simulated on its shadow reach the
     * service's listener.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void grantLocation() {
        // Granted before each test so that requestLocationUpdates in the service does not throw
        // SecurityException.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void simulateFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to every listener registered with the manager; idling the main looper
        // then runs the work it posted.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
    }

    private String serverLatitude(String mobile) throws Exception {
        // Reads the "lattitude" field of the server's first detail for that number, as a string.
        return detail(api().getAddress(mobile).execute().body()).get("lattitude").getAsString();
    }

    @Test
    public void homeAsksForTheLocationOptionAndStoresEachChoice() {
        storeRegisteredUser("9", "Fay", "5550400");
        int[] choices = {R.id.alwaysallow, R.id.whileusingapp, R.id.dontallow};
        for (int i = 0; i < choices.length; i++) {
            // Reset to 0 before every build, so each round starts with no stored choice.
            preferences.storeInt("location_preference", 0);
            Robolectric.buildActivity(HomeScreen.class).setup();
            // Taps the i-th choice in the most recent dialog; choice i is expected to store the
            // option i + 1.
            ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
            assertEquals(i + 1, preferences.retrieveInt("location_preference", 0));
            Intent service = shadowOf(app).getNextStartedService();
            // Choices 1 and 2 must start LocationService, and choice 3 must start nothing.
            if (i < 2) {
                assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
            } else {
                assertNull(service);
            }
        }
    }

    @Test
    public void homeListensForLocalFixesOnlyWhileResumed() {
        storeRegisteredUser("9", "Fay", "5550403");
        preferences.storeInt("location_preference", 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationService.class);
        // Lists LocationService among the running services reported by the ActivityManager shadow.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        Intent fix = new Intent(LocationService.str_receiver).putExtra("latutide", "1.5").putExtra("longitude", "2.5");
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
        home.pause();
        // sendBroadcast returns false when no receiver matches. So false while paused and true
        // after resume show the receiver being unregistered and then registered again.
        assertFalse(local.sendBroadcast(fix));
        home.resume();
        assertTrue(local.sendBroadcast(fix));
    }

    @Test
    public void aFixReachesHomeWhichShowsTheAddressAndWithOption2SendsIt() throws Exception {
        String id = register("5550401", "Eve");
        storeRegisteredUser(id, "Eve", "5550401");
        preferences.storeInt("location_preference", 2);
        LocationService.latvalue = 0; // no fix from an earlier test for Home to send first
        geocodeTo("2 High Street", "Centre", "Springfield");
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Robolectric records service starts without running them, so the service is built from
        // the intent that HomeScreen started.
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        simulateFix(12.5, 77.25);
        // Advances the main looper's clock by two seconds before the address is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Expects subLocality and locality joined by a newline, not the address line given to
        // geocodeTo.
        assertEquals("Centre\nSpringfield", ((TextView) home.findViewById(R.id.address)).getText().toString());
        // Waits for any notification to appear before the server is queried.
        await(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Queried without the "+1" prefix here, while the option 1 test queries "+15550402".
        assertEquals("12.5", serverLatitude("5550401"));
    }

    @Test
    public void withOption1TheServiceSendsEachFixUntilDestroyed() throws Exception {
        String id = register("5550402", "Gus");
        storeRegisteredUser(id, "Gus", "5550402");
        preferences.storeInt("location_preference", 1);
        // Built with no intent and no HomeScreen, so only the service itself can send this fix.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        simulateFix(40.25, -3.5);
        // The static field is updated synchronously inside simulateFix, before any network reply.
        assertEquals(40.25, LocationService.latvalue, 0);
        // Repeats the lookup until the asynchronous send has reached the server.
        await(() -> {
            try {
                return serverLatitude("+15550402").equals("40.25");
            } catch (Exception e) {
                // Wrapped because BooleanSupplier cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        });
        service.destroy();
        // After destroy, the manager's shadow must list no location listeners.
        assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());
    }
}
