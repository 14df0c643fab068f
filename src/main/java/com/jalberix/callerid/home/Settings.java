/*
 * Binds two controls to stored preferences. The radio group's choice is written at once as an
 * option number, and LocationService is started or stopped to match. The privacy switch asks the
 * server first. Only a reply whose first detail has status "1" stores the new value. Any other
 * outcome shows a message and flips the switch back.
 */
package com.jalberix.callerid.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;
import com.jalberix.callerid.location.LocationService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.LOCATION_UPDATE_OPTION;
import static com.jalberix.callerid.constants.TrackingApp.TAG_ARRAY;
import static com.jalberix.callerid.constants.TrackingApp.USER_ID;
import static com.jalberix.callerid.constants.TrackingApp.USER_PRIVACY_STATUS;

/**
 * The location update option (1 always, 2 while using the app, 3 don't allow) and the location
 * privacy switch, which the server must accept before it is stored.
 */
public class Settings extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Indexed by option minus one, so stored options 1, 2 and 3 map to these three radio buttons
     * in this order.
     */
    private static final int[] OPTIONS = {R.id.option_always, R.id.option_while_using, R.id.option_dont_allow};
    private PreferencesUtils preferences;
    private Switch privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = new PreferencesUtils(this);
        RadioGroup options = findViewById(R.id.location_options);
        int option = preferences.retrieveInt(LOCATION_UPDATE_OPTION, 0);
        if (option > 0) {
            // A stored 0 means no choice yet and leaves every button unchecked; a stored 2, for
            // example, checks option_while_using.
            options.check(OPTIONS[option - 1]);
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // store it again or restart the service.
        options.setOnCheckedChangeListener(this);
        privacy = findViewById(R.id.privacy_switch);
        privacy.setChecked(preferences.retrieveString(USER_PRIVACY_STATUS, "0").equals("1"));
        // The switch is set from storage before its listener is added, so opening the screen sends
        // nothing to the server.
        privacy.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the first two buttons counts as option 3, which stops the service.
        int option = checkedId == R.id.option_always ? 1 : checkedId == R.id.option_while_using ? 2 : 3;
        preferences.storeInt(LOCATION_UPDATE_OPTION, option);
        Intent service = new Intent(this, LocationService.class);
        if (option == 3) {
            stopService(service);
        } else {
            // Starting a service that is already running only delivers another start command to
            // it.
            startService(service);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final String status = isChecked ? "1" : "0";
        // Setting the switch back after a failure lands here with the stored status: nothing to send.
        if (status.equals(preferences.retrieveString(USER_PRIVACY_STATUS, "0"))) {
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.getUpdatedPrivacy(preferences.retrieveString(USER_ID, ""), status).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200 && response.body().getAsJsonObject().getAsJsonArray(TAG_ARRAY)
                        .get(0).getAsJsonObject().get("status").getAsString().equals("1")) {
                    // Storage changes only after the server agrees, so the stored status always
                    // holds the last accepted value.
                    preferences.storeString(USER_PRIVACY_STATUS, status);
                } else {
                    // A 200 reply whose status is not "1" is handled exactly like a network
                    // failure.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(Settings.this, "Some thing went wrong please try again later!", Toast.LENGTH_SHORT).show();
                // isChecked is the value that was requested, so its opposite is the state the
                // switch had before the tap.
                privacy.setChecked(!isChecked);
            }
        });
    }
}
