/*
 * Checks the caller popup. A phone-state broadcast makes the app start PopUpScreen, and each test
 * then builds that screen from the started intent to inspect what it shows and where its buttons
 * lead. Setup stores a signed-in user with the popup setting on before every test. The geocoder's
 * static places list is shared between tests, so the test that changes it puts it back.
 */
package com.jalberix.callerid;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jalberix.callerid.broadcast.PopUpScreen;
import com.jalberix.callerid.home.LiveTrackOnMap;
import com.jalberix.callerid.home.TrackNumber;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PopupTest extends AppTestBase {

    @Before
    public void registeredUserWithThePopupOn() {
        storeRegisteredUser("1", "Me", "5550700");
        preferences.storeString("showingPopup", "1");
    }

    /**
     * Returns the started intent so callers can build PopUpScreen with the extras the app put on
     * it. It fails if anything other than PopUpScreen opens.
     */
    private Intent phoneState(String state, String number) throws InterruptedException {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // A one-element array lets the await lambda keep the intent it finds, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted()) != null);
        assertEquals(PopUpScreen.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static String text(PopUpScreen popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void callFromARegisteredUserShowsTheCallerAndItsActions() throws Exception {
        String id = register("5550701", "Ivy");
        api().getUpdatedLocation(id, 51.5, -0.12).execute();
        geocodeTo("3 Park Lane, London", "Mayfair", "London");
        // "+15550701" still matches the user registered as "5550701".
        Intent show = phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+15550701");
        PopUpScreen popup = Robolectric.buildActivity(PopUpScreen.class, show).setup().get();
        assertEquals("+15550701", text(popup, R.id.number_main));
        assertEquals("Ivy", text(popup, R.id.textView));
        assertEquals("TestNet", text(popup, R.id.number_network));
        // The address comes first, then "Last seen:" with a timestamp on the next line.
        assertTrue(text(popup, R.id.location_description).startsWith("3 Park Lane, London\nLast seen: 20"));

        // Each row pairs a button with what its click should start. A class means that screen
        // opens with the caller in its "Number" extra, Intent.ACTION_CHOOSER means an invite
        // chooser, and null means the popup only closes.
        Object[][] actions = {{R.id.search, TrackNumber.class}, {R.id.img_share_loc, LiveTrackOnMap.class},
                {R.id.invite, Intent.ACTION_CHOOSER}, {R.id.hide_popup_button, null}};
        for (Object[] action : actions) {
            // A fresh popup is built for each button, because every click finishes the popup it
            // was made on.
            popup = Robolectric.buildActivity(PopUpScreen.class, show).setup().get();
            popup.findViewById((Integer) action[0]).performClick();
            assertTrue(popup.isFinishing());
            Intent next = nextStarted();
            // Reference equality is enough here, because the row holds the ACTION_CHOOSER constant
            // itself and a Class entry can never equal it.
            if (action[1] == Intent.ACTION_CHOOSER) {
                assertEquals(Intent.ACTION_CHOOSER, next.getAction());
            } else if (action[1] != null) {
                assertEquals(((Class<?>) action[1]).getName(), next.getComponent().getClassName());
                assertEquals("+15550701", next.getStringExtra("Number"));
            }
        }
    }

    @Test
    public void callWhenTheGeocoderAnswersNullStillShowsTheCaller() throws Exception {
        String id = register("5550702", "Jo");
        api().getUpdatedLocation(id, 51.5, -0.12).execute();
        // A null answer from the geocoder must not stop the caller's name from showing. The
        // finally block restores the empty list the other tests expect.
        DeviceGeocoder.places = null;
        try {
            PopUpScreen popup = Robolectric.buildActivity(PopUpScreen.class, phoneState("IDLE", "+15550702")).setup().get();
            assertEquals("Jo", text(popup, R.id.textView));
        } finally {
            DeviceGeocoder.places = Collections.emptyList();
        }
    }

    @Test
    public void callFromAnUnknownNumberAsksForAnInvite() throws Exception {
        PopUpScreen popup = Robolectric.buildActivity(PopUpScreen.class, phoneState("IDLE", "+15550799")).setup().get();
        assertTrue(text(popup, R.id.location_description).contains("User not registered with this app. \nPlease invite."));
    }

    @Test
    public void ringingClosesAnOpenPopup() throws Exception {
        // The popup is opened first with an empty intent. The ringing broadcast then starts
        // PopUpScreen again carrying "close_popup", and delivering that as a new intent finishes
        // the popup already open.
        ActivityController<PopUpScreen> popup = Robolectric.buildActivity(PopUpScreen.class, new Intent()).setup();
        Intent close = phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+15550798");
        assertTrue(close.getBooleanExtra("close_popup", false));
        popup.newIntent(close);
        assertTrue(popup.get().isFinishing());
    }
}
