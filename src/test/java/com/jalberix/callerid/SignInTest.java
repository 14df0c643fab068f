/*
 * Covers sign-in and registration. FbLogin starts AccountKitActivity for a result; the result of
 * the phone step is passed back, and a successful login opens Registration. Registration takes its
 * number from the logged-in account and sends the user to the server. It then stores the returned
 * id, name and number in preferences before opening HomeScreen. The alert tests check which
 * problem it reports when location, network or the logged-in number is missing.
 */
package com.jalberix.callerid;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.jalberix.callerid.home.HomeScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /** Opens FbLogin, lets the sign-in screen end as the given step leaves it, and hands its result back. */
    private FbLogin signIn(String number, boolean back) {
        FbLogin login = Robolectric.buildActivity(FbLogin.class).setup().get();
        // FbLogin must open the phone sign-in screen for a result as soon as it is set up.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), request.intent.getComponent().getClassName());
        // The same start is taken off the plain started-activity queue, so later checks of started
        // activities see only what the result led to.
        shadowOf(login).getNextStartedActivity();
        AccountKitActivity kit;
        if (back) {
            kit = Robolectric.buildActivity(AccountKitActivity.class, request.intent).setup().get();
            // Back leaves the sign-in screen without a number.
            kit.onBackPressed();
        } else {
            kit = logIn(request.intent, "+1", number);
        }
        assertTrue(kit.isFinishing());
        // Passes back the result code and data the sign-in screen set, as Android does when a
        // screen started for a result closes.
        shadowOf(login).receiveResult(request.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        return login;
    }

    @Test
    public void phoneLoginOpensRegistration() {
        FbLogin login = signIn("5550100", false);
        assertEquals(Registration.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOrAnEmptyNumberStaysOnLogin() {
        // Both sign-ins run before the loop starts. The latest toast therefore comes from the
        // empty number, the second one.
        for (FbLogin login : new FbLogin[]{signIn(null, true), signIn("", false)}) {
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
        }
        assertEquals("Please enter a country code and a phone number", ShadowToast.getTextOfLatestToast());
    }

    private Registration openRegistration(String number) {
        // The phone step runs on its own with a blank intent so that the account holds the number.
        // Registration then shows that number pre-filled and locked.
        logIn(new Intent(), "+1", number);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(Registration.class).setup().get();
    }

    @Test
    public void registrationStoresTheUserAndOpensHome() throws Exception {
        String firstId = null;
        // Registering the same number twice, with a new name the second time, keeps the first id.
        // A different number afterwards gets a new one.
        for (String name : new String[]{"Ann", "Ann B"}) {
            // Cleared on each pass so the second pass registers again rather than starting as an
            // already registered user.
            preferences.storeBoolean("TN_app_user_is_registered", false);
            Registration registration = openRegistration("5550101");
            EditText number = registration.findViewById(R.id.mobilenumber);
            assertEquals("5550101", number.getText().toString());
            assertFalse(number.isEnabled());
            Button submit = registration.findViewById(R.id.submit);
            // Submit stays disabled until a name is typed and the terms are accepted.
            assertFalse(submit.isEnabled());
            ((EditText) registration.findViewById(R.id.username)).setText(name);
            ((CheckBox) registration.findViewById(R.id.acceptterms)).setChecked(true);
            assertTrue(submit.isEnabled());
            submit.performClick();

            // Registration finishes only after its server call is handled, so the stored values
            // are read once it has.
            await(registration::isFinishing);
            assertEquals(HomeScreen.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(preferences.retrieveBoolean("TN_app_user_is_registered", false));
            assertEquals(name, preferences.retrieveString("TN_app_user_name", null));
            assertEquals("5550101", preferences.retrieveString("TN_app_user_number", null));
            String id = preferences.retrieveString("TN_app_user_id", null);
            if (firstId != null) {
                assertEquals(firstId, id);
            }
            firstId = id;
        }
        assertNotEquals(firstId, register("5550102", "Other"));
    }

    private String alertAfterSubmit(Registration registration) {
        registration.findViewById(R.id.submit).performClick();
        // Returns the message of the latest dialog, the one the click just opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void submitWithoutInternetOrGpsShowsItsAlert() {
        Registration registration = openRegistration("5550103");
        // GPS is turned off first. On the second submit the network is also gone, and the internet
        // alert is the one shown, so the network is checked before location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(alertAfterSubmit(registration).contains("Please Enable Your Location"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(alertAfterSubmit(registration).contains("Please Check Your Internet"));
    }

    @Test
    public void submitWithoutALoggedInNumberShowsTheAlert() {
        // With no current account the submit fails, even with a typed number and accepted terms.
        AccountKit.setCurrentAccount(null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        ((EditText) registration.findViewById(R.id.mobilenumber)).setText("5550105");
        ((CheckBox) registration.findViewById(R.id.acceptterms)).setChecked(true);
        assertTrue(alertAfterSubmit(registration).contains("Some thing went wrong"));
    }

    @Test
    public void privacyLinkOpensItsDialog() {
        openRegistration("5550104").findViewById(R.id.privacy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy & Policy", shadowOf(dialog).getTitle().toString());
    }
}
