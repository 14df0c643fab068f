/*
 * Drives NumberDetails, the number lookup screen, through Robolectric for registered and unknown
 * numbers, and also checks its call, SMS and share buttons and two API calls. Each test seeds data
 * with register, getUpdatedLocation and geocodeTo before opening the screen, so those calls must
 * come first. open waits for the number field to fill before any assertion reads the other fields.
 */
package com.jalberix.callerid;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.jalberix.callerid.apis.RetroTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LookupTest extends AppTestBase {

    /**
     * The number and name travel as the "number" and "name" extras. A null name is still put, and
     * for an unknown number the screen then shows "UnSaved Number".
     */
    private NumberDetails open(String number, String name) throws InterruptedException {
        Intent intent = new Intent(app, NumberDetails.class).putExtra("number", number).putExtra("name", name);
        NumberDetails details = Robolectric.buildActivity(NumberDetails.class, intent).setup().get();
        // The fields are not yet filled when setup returns, so reading them at once could see
        // empty text. The number field filling is the signal that the others are set.
        await(() -> text(details, R.id.numberdetail_number).length() > 0);
        return details;
    }

    private static String text(NumberDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void registeredNumberShowsNameNetworkLastSeenAndAddress() throws Exception {
        String id = register("5550201", "Bea");
        api().getUpdatedLocation(id, 12.5, 77.25).execute();
        geocodeTo("1 Main Street, Springfield", "Centre", "Springfield");
        // Registered as "5550201" but opened as "+1 555-0201": the lookup still finds Bea, while
        // the number field shows the string exactly as it was passed.
        NumberDetails details = open("+1 555-0201", null);
        assertEquals("Bea", text(details, R.id.NameDetails_CallerName));
        assertEquals("+1 555-0201", text(details, R.id.numberdetail_number));
        assertEquals("TestNet", text(details, R.id.numberdetail_network));
        // Only the shape is checked: a four-digit year, two-digit month and day, then hours,
        // minutes and seconds. The value itself depends on when the location was sent.
        assertTrue(text(details, R.id.numberdetails_lastseen).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1 Main Street, Springfield", text(details, R.id.caller_detail_location));
    }

    @Test
    public void unknownNumberShowsTheGivenNameOrUnsavedAndTheInvite() throws Exception {
        NumberDetails details = open("5550299", "Carl");
        assertEquals("Carl", text(details, R.id.NameDetails_CallerName));
        assertEquals("Unknown Network", text(details, R.id.numberdetail_network));
        assertEquals("Sorry! User Not Available Right Now.\nPlease Invite", text(details, R.id.caller_detail_location));
        assertEquals("UnSaved Number", text(open("5550299", null), R.id.NameDetails_CallerName));
    }

    @Test
    public void callSmsAndShareSendTheirIntents() throws Exception {
        // Granted first, so the Call button is expected to start ACTION_CALL itself.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        NumberDetails details = open("5550298", null);
        details.findViewById(R.id.NameDetails_Call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550298", call.getDataString());
        details.findViewById(R.id.NameDetails_sms).performClick();
        assertEquals("sms:5550298", nextStarted().getDataString());
        details.findViewById(R.id.NameDetails_add).performClick();
        // The share button starts a chooser, and the send intent being checked is the one wrapped
        // in its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jalberix.callerid"));
    }

    @Test
    public void versionCheckIsAPlainGet() {
        // Only builds the request to read its method; nothing is executed.
        assertEquals("GET", api().getBuildVersion().request().method());
    }

    @Test
    public void retroTestLogsTheServersAnswer() throws Exception {
        Robolectric.buildActivity(RetroTest.class).setup();
        // RetroTest writes the server's reply under the "YYYYYY" log tag, and its first entry must
        // hold a "details" JSON key.
        await(() -> !ShadowLog.getLogsForTag("YYYYYY").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("YYYYYY").get(0).msg.contains("\"details\""));
    }
}
