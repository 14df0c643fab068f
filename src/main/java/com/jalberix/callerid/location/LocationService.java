/*
 * A started service that subscribes once to both the GPS and network providers and reacts to every
 * fix. Each fix overwrites two static fields, which other classes read through Locationdata. It is
 * also sent as a system-wide broadcast carrying the coordinates as strings. When the stored
 * location option is 1, it is posted to the server with the stored user id. Destroying the service
 * unsubscribes the listener.
 */
package com.jalberix.callerid.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonElement;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.LOCATION_UPDATE_OPTION;
import static com.jalberix.callerid.constants.TrackingApp.USER_ID;

/**
 * Follows the device's location from the GPS and network providers. Each fix is kept in latvalue
 * and longvalue and broadcast as str_receiver; with location_preference 1 ("Always allow") it is
 * also sent to the server here, since HomeScreen sends it only with 2.
 */
public class LocationService extends Service implements LocationListener {
    public static final String str_receiver = "com.jalberix.callerid.location.receiver";
    /**
     * Static, so they outlive the service and are shared by every reader; they hold 0 until the
     * first fix in this process.
     */
    public static double latvalue, longvalue;
    private static final String TAG = "LocationService";
    /**
     * The minimum time between updates for each provider; with a distance threshold of 0, any
     * movement qualifies.
     */
    private static final long MIN_TIME_MS = 10000;

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands also reach this point, so the null check registers the listener
        // only once.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, 0, this);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "No location updates: " + e.getMessage());
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent it
        // then passes is not read here.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // With both providers active, the latest fix from either one replaces the stored pair.
        latvalue = location.getLatitude();
        longvalue = location.getLongitude();
        Intent fix = new Intent(str_receiver);
        // Receivers must use these exact key spellings, "latutide" and "longitude", and read the
        // values as strings, for example "12.5".
        fix.putExtra("latutide", String.valueOf(latvalue));
        fix.putExtra("longitude", String.valueOf(longvalue));
        sendBroadcast(fix);

        PreferencesUtils preferences = new PreferencesUtils(this);
        // The option is read again on each fix, so a change made in Settings applies from the next
        // fix without restarting the service.
        if (preferences.retrieveInt(LOCATION_UPDATE_OPTION, 0) == 1) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Each fix makes its own request; a request that fails is not queued or retried.
            apiService.getUpdatedLocation(preferences.retrieveString(USER_ID, ""), latvalue, longvalue)
                    .enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // The reply is only logged and changes no state.
                            Log.d(TAG, "Location sent: " + response.body());
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            Log.d(TAG, "Location not sent: " + t.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // One call unregisters this listener from both providers.
            locationManager.removeUpdates(this);
        }
    }
}
