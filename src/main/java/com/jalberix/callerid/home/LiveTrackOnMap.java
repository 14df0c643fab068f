/*
 * Fetches the server's last known position for a phone number and shows whose number it is, a
 * readable address and when it was last seen. onCreate picks the number, strips it and starts an
 * asynchronous lookup. The first detail of the answer goes to show, which fills the text views and
 * stores latitude and longitude in fields. show reveals the map button only when a real position
 * is known. onClick later reads those fields to hand the position to a map app.
 */
package com.jalberix.callerid.home;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.Utils.TrackingAppUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.CALLER_LATTITUDE;
import static com.jalberix.callerid.constants.TrackingApp.CALLER_LONGITUDE;
import static com.jalberix.callerid.constants.TrackingApp.CALLER_NAME;
import static com.jalberix.callerid.constants.TrackingApp.CALLER_TIME;
import static com.jalberix.callerid.constants.TrackingApp.TAG_ARRAY;
import static com.jalberix.callerid.constants.TrackingApp.USER_NUMBER;

/**
 * The last location that the server has for "Number", or for the user's own number, with a button
 * that opens it in the device's map app.
 */
public class LiveTrackOnMap extends AppCompatActivity implements View.OnClickListener {
    private TextView name, address, lastSeen;
    private View openMap;
    /**
     * Written by show from the server reply and read by onClick. show stores them even in the
     * branches where it then keeps the map button hidden.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_track);
        name = findViewById(R.id.live_name);
        address = findViewById(R.id.live_address);
        lastSeen = findViewById(R.id.live_last_seen);
        openMap = findViewById(R.id.open_map);
        openMap.setOnClickListener(this);
        String number = getIntent().getStringExtra("Number");
        if (number == null) {
            // With no "Number" extra, the user's own stored number is looked up instead; the empty
            // default gives an empty query.
            number = new PreferencesUtils(this).retrieveString(USER_NUMBER, "");
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Keeps only digits and plus signs, so "+1 555-0100" is sent as "+15550100".
        apiService.getAddress(number.replaceAll("[^0-9\\+]", "")).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    // Only the first entry of the reply's TAG_ARRAY array is read.
                    show(response.body().getAsJsonObject().getAsJsonArray(TAG_ARRAY).get(0).getAsJsonObject());
                } else {
                    // Any non-200 answer reuses the failure text; the null throwable is never read
                    // there.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                address.setText("Some thing went wrong please try again later!");
            }
        });
    }

    private void show(JsonObject detail) {
        name.setText(detail.get(CALLER_NAME).getAsString());
        latitude = detail.get(CALLER_LATTITUDE).getAsDouble();
        longitude = detail.get(CALLER_LONGITUDE).getAsDouble();
        // The checks run in order. A status other than "1" wins over the coordinates. Next,
        // 0.1,0.1 or 0,0 is shown as the privacy message. Only any other position gets an address,
        // a last-seen time and the map button.
        if (!detail.get("status").getAsString().equals("1")) {
            address.setText("Sorry! User Not Available Right Now.\nPlease Invite");
        } else if ((latitude == 0.1 && longitude == 0.1) || (latitude == 0.0 && longitude == 0.0)) {
            address.setText(" User Has Enabled Privacy");
        } else {
            address.setText(getAddress(latitude, longitude));
            // Server times are UTC; this shows them in the device's zone.
            lastSeen.setText("Last seen: " + TrackingAppUtils.getLocalTimeFromUTCZone(detail.get(CALLER_TIME).getAsString()));
            openMap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first address line for the position. When the geocoder throws or finds nothing,
     * it returns the raw pair instead, for example "12.5, 77.25".
     */
    private String getAddress(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException ignored) {
        }
        return latitude + ", " + longitude;
    }

    @Override
    public void onClick(View v) {
        // The position is passed both as the geo point and as the query, for example
        // geo:12.5,77.25?q=12.5,77.25, so map apps drop a pin there.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)));
    }
}
