/*
 * Gives every app test a shared setup. Robolectric runs the tests with a Geocoder shadow, and one
 * ApiServer is started for the whole JVM. Helpers register users, write the stored profile,
 * control geocoding, drive the sign-in screen and wait for asynchronous replies. A typical test
 * registers on the server first and stores the returned id with storeRegisteredUser. It then
 * builds the screen under test and uses await to let the Retrofit callbacks arrive.
 */
package com.jalberix.callerid;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test under Robolectric against the server stand-in, which keeps its users for the whole
 * run: each test uses numbers of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
public abstract class AppTestBase {
    /** The device's geocoder: every Geocoder answers each position with the places set by geocodeTo. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and never reset, so a place set by one test's geocodeTo stays in place for later
         * tests in the same JVM until it is replaced.
         */
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    private static ApiServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the test application, so it reads and writes the same preferences file as the
     * screens under test.
     */
    protected final PreferencesUtils preferences = new PreferencesUtils(app);

    @BeforeClass
    public static void startServer() throws IOException {
        // @BeforeClass runs once per test class; the null check on the static field starts the
        // server only for the first class.
        if (server == null) {
            server = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
    }

    /** Runs the main looper, where Retrofit delivers the server's answers, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep each, roughly five seconds, before failing with
        // "timed out".
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            // Idling delivers any callbacks that are already posted; the sleep then gives
            // Retrofit's background thread time to receive the answer.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    protected static JsonObject detail(JsonElement body) {
        // Takes the first object of the reply's "details" array.
        return body.getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject();
    }

    /** Registers +1 mobile on the server, as Registration does, and returns the user id. */
    protected static String register(String mobile, String name) throws IOException {
        // execute runs the call synchronously on the test thread, so the id is known before any
        // screen is built.
        return detail(api().getRegisterUser("+1", mobile, name, "TestNet", 0.0, 0.0, "", "US", "1")
                .execute().body()).get("user_id").getAsString();
    }

    protected void storeRegisteredUser(String id, String name, String number) {
        // Writes the profile straight into the app's preferences under literal keys, without any
        // server call.
        preferences.storeString("TN_app_user_id", id);
        preferences.storeString("TN_app_user_name", name);
        preferences.storeString("TN_app_user_number", number);
        preferences.storeBoolean("TN_app_user_is_registered", true);
    }

    /** The device's geocoder answers every position with this place. */
    protected void geocodeTo(String line, String subLocality, String locality) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setSubLocality(subLocality);
        address.setLocality(locality);
        // Replaces the list that every DeviceGeocoder returns, whatever the position.
        DeviceGeocoder.places = Collections.singletonList(address);
    }

    /** Types the number on the sign-in stand-in's screen and taps Log in; returns that screen. */
    protected static AccountKitActivity logIn(Intent request, String countryCode, String number) {
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, request).setup().get();
        // Finds the form by position: the content view's first child, whose children 1, 2 and 3
        // are taken as the country code field, the number field and Log in, so a change in child
        // order breaks this.
        ViewGroup form = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(countryCode);
        ((EditText) form.getChildAt(2)).setText(number);
        form.getChildAt(3).performClick();
        return kit;
    }

    protected Intent nextStarted() {
        // Pops the next recorded activity start, so each call returns a later intent, or null when
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
