/*
 * Opens the app's other screens one at a time and checks their text, the intents their clicks
 * start, and what they store in preferences or send to the server. The screens covered are
 * introduction, track, the contacts list, profile, settings, live track, help and home.
 * DeviceContacts gives the contacts list a single known entry. Server-side effects are read back
 * through api() and detail, so those reads wait first for the preference the screen writes once
 * its call has been handled.
 */
package com.jalberix.callerid;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalberix.callerid.Utils.CallLogsList;
import com.jalberix.callerid.fragments.CallFragment;
import com.jalberix.callerid.fragments.HelpScreen;
import com.jalberix.callerid.home.HomeScreen;
import com.jalberix.callerid.home.LiveTrackOnMap;
import com.jalberix.callerid.home.Settings;
import com.jalberix.callerid.home.SlideMenu;
import com.jalberix.callerid.home.TrackNumber;
import com.jalberix.callerid.introduction.IntroductionScreens;
import com.jalberix.callerid.location.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    /** The device's contacts: one contact, Hal, with one mobile number. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Selection, arguments and sort order are ignored. A query on the phone-number table gets
         * Hal's one mobile number, and any other URI gets the contact row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER, Phone.TYPE});
                phones.addRow(new Object[]{"+1 555-0601", Phone.TYPE_MOBILE});
                return phones;
            }
            // HAS_PHONE_NUMBER is "1", marking Hal as a contact with numbers to fetch.
            MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[]{"1", "Hal", "1"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent, so each call must follow its click in order. If nothing
     * was started, this fails with an exception rather than an assertion message.
     */
    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void getStartedOpensTheLogin() {
        IntroductionScreens intro = Robolectric.buildActivity(IntroductionScreens.class).setup().get();
        intro.findViewById(R.id.get_started).performClick();
        assertOpened(FbLogin.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void trackOpensDetailsForTheTypedNumberAndNothingWhenEmpty() {
        // The screen receives its number as "Number" and passes it on to NumberDetails as
        // "number".
        Intent search = new Intent(app, TrackNumber.class).putExtra("Number", "+15550600");
        TrackNumber track = Robolectric.buildActivity(TrackNumber.class, search).setup().get();
        track.findViewById(R.id.track).performClick();
        Intent details = nextStarted();
        assertEquals(NumberDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("+15550600", details.getStringExtra("number"));

        EditText number = track.findViewById(R.id.track_number);
        // A blank-only entry counts as empty: nothing opens and the field gets an error.
        number.setText(" ");
        track.findViewById(R.id.track).performClick();
        assertNull(nextStarted());
        assertNotNull(number.getError());
    }

    @Test
    public void aTappedContactOpensItsDetails() throws Exception {
        // Registered under the contacts authority so that the app's contact queries reach
        // DeviceContacts.
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        // loglist is static and outlives each test, so it is emptied before loading.
        CallFragment.loglist.clear();
        TrackNumber track = Robolectric.buildActivity(TrackNumber.class).setup().get();
        // Idling runs delayed main-thread work. The second idle, after the list fills, lets the
        // RecyclerView lay out its first row before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> !CallFragment.loglist.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView contacts = track.findViewById(R.id.call_log_list);
        assertEquals("Hal", ((TextView) contacts.getChildAt(0).findViewById(R.id.call_log_name)).getText().toString());
        // The number handed on is the contact's stored form, "+1 555-0601", with its space and
        // dash intact.
        contacts.getChildAt(0).performClick();
        Intent details = nextStarted();
        assertEquals(NumberDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("+1 555-0601", details.getStringExtra("number"));

        CallLogsList loaded = CallFragment.loglist.get(0);
        // Telling loader 1 its content changed reloads the contacts. The wait ends once the list
        // has a new first item or a new size. A size of 1 afterwards shows that a reload replaces
        // the list rather than adding to it.
        track.getSupportLoaderManager().getLoader(1).onContentChanged();
        await(() -> CallFragment.loglist.size() != 1 || CallFragment.loglist.get(0) != loaded);
        assertEquals(1, CallFragment.loglist.size());
    }

    @Test
    public void profileSendsTheNewNameAndStoresIt() throws Exception {
        // The same id is registered on the server and stored locally, so the profile's update goes
        // to a user the server knows.
        String id = register("5550602", "Ida");
        storeRegisteredUser(id, "Ida", "5550602");
        SlideMenu profile = Robolectric.buildActivity(SlideMenu.class).setup().get();
        assertEquals("5550602", text(profile, R.id.profile_number));
        EditText name = profile.findViewById(R.id.profile_name);
        assertEquals("Ida", name.getText().toString());
        name.setText("Ida May");
        profile.findViewById(R.id.update).performClick();
        // The new name is stored only after the update is handled, so the server is read after
        // that.
        await(() -> preferences.retrieveString("TN_app_user_name", "").equals("Ida May"));
        assertEquals("Ida May", detail(api().getAddress("5550602").execute().body()).get("caller_name").getAsString());
    }

    @Test
    public void settingsStoreEachLocationOptionAndStartOrStopTheService() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Option i stores i + 1: always is 1, while using is 2, don't allow is 3. The first two
        // start LocationService and the third stops it, so for i = 2 the stopped-service queue is
        // read.
        int[] options = {R.id.option_always, R.id.option_while_using, R.id.option_dont_allow};
        for (int i = 0; i < options.length; i++) {
            ((RadioButton) settings.findViewById(options[i])).setChecked(true);
            assertEquals(i + 1, preferences.retrieveInt("location_preference", 0));
            Intent service = i < 2 ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        }
    }

    @Test
    public void privacyOnReachesTheServerWhichThenHidesTheLocation() throws Exception {
        String id = register("5550603", "Jo");
        api().getUpdatedLocation(id, 10.5, 20.5).execute();
        storeRegisteredUser(id, "Jo", "5550603");
        // A status of "0" makes the switch start off, as the next assertion checks.
        preferences.storeString("TN_app_privacy_status", "0");
        Switch privacy = Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.privacy_switch);
        assertFalse(privacy.isChecked());
        privacy.setChecked(true);
        await(() -> preferences.retrieveString("TN_app_privacy_status", "").equals("1"));
        // With privacy on, the server returns "0.1" as lattitude in place of the 10.5 that was
        // sent.
        assertEquals("0.1", detail(api().getAddress("5550603").execute().body()).get("lattitude").getAsString());

        // With an id the server does not know, turning privacy off does not hold. The switch flips
        // back on and the stored status stays "1".
        preferences.storeString("TN_app_user_id", "unknown");
        privacy.setChecked(false);
        await(() -> privacy.isChecked());
        assertEquals("1", preferences.retrieveString("TN_app_privacy_status", ""));
    }

    @Test
    public void liveTrackShowsTheLastLocationAndOpensTheMap() throws Exception {
        String id = register("5550604", "Kim");
        api().getUpdatedLocation(id, 48.5, 2.25).execute();
        geocodeTo("4 Rue Longue, Paris", "Marais", "Paris");
        LiveTrackOnMap live = Robolectric.buildActivity(LiveTrackOnMap.class,
                new Intent(app, LiveTrackOnMap.class).putExtra("Number", "+15550604")).setup().get();
        await(() -> text(live, R.id.live_name).equals("Kim"));
        assertEquals("4 Rue Longue, Paris", text(live, R.id.live_address));
        assertTrue(text(live, R.id.live_last_seen).startsWith("Last seen: 20"));
        live.findViewById(R.id.open_map).performClick();
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent uses the sent latitude and longitude both as the geo point and as its
        // query.
        assertEquals("geo:48.5,2.25?q=48.5,2.25", map.getDataString());

        // Opened with no "Number" extra after storing id "0". The screen then shows the
        // not-available text and hides the map button.
        storeRegisteredUser("0", "Me", "5550699");
        LiveTrackOnMap unknown = Robolectric.buildActivity(LiveTrackOnMap.class).setup().get();
        await(() -> text(unknown, R.id.live_address).startsWith("Sorry! User Not Available"));
        assertFalse(unknown.findViewById(R.id.open_map).isShown());
    }

    @Test
    public void helpShowsItsText() {
        HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
        // The help text is the first child of the content view's first child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(shown.contains("Track a number") && shown.contains("Caller popup"));
    }

    @Test
    public void homeTilesOpenTheirScreensInviteSharesAndBackAsks() {
        // 3 is the don't-allow option, which the settings test shows stops the location service.
        preferences.storeInt("location_preference", 3);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // Emptied first so that each tile's click is matched against its own started intent.
        while (nextStarted() != null) {
            // the overlay permission screen that Home asks for
        }
        Object[][] tiles = {{R.id.trackview, TrackNumber.class}, {R.id.profileview, SlideMenu.class},
                {R.id.settingview, Settings.class}, {R.id.livetrackview, LiveTrackOnMap.class}, {R.id.helpview, HelpScreen.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertOpened((Class<?>) tile[1]);
        }
        home.findViewById(R.id.inviteview).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jalberix.callerid"));

        // Back asks for confirmation instead of closing. Clicking the positive button and then
        // idling the main looper lets the finish run.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit from the App?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
