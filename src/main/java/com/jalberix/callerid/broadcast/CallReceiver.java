/*
 * Reacts to phone-state broadcasts, but only for registered users and only when the state differs
 * from the last one handled. Ringing opens PopUpScreen at once. Idle, with internet and the popup
 * setting equal to "1", sends the caller's number to getAddress. UpdateUI turns each entry of the
 * reply's details array into a TrackingAppUtils in the static trackingUtils list and opens
 * PopUpScreen again for it. Coordinates become a Geocoder address or a fixed message.
 */
package com.jalberix.callerid.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.Utils.TrackingAppUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;
import com.jalberix.callerid.apis.CheckConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.CALL_RECEIVER_NUMBER;
import static com.jalberix.callerid.constants.TrackingApp.TN_NEW_POPUP;
import static com.jalberix.callerid.constants.TrackingApp.USER_IS_REGISTER;
import static com.jalberix.callerid.constants.TrackingApp.USER_POPUP_STATUS;

public class CallReceiver extends BroadcastReceiver implements View.OnClickListener {

    private static final String TAG = "CallReceiver";
    private static final int PERMISSION_REQUEST_CODE = 111;

    /**
     * Context from the latest onReceive, later used by the network callback, the Geocoder and the
     * window manager.
     */
    private Context mcontext;

    String TEstate;
    /**
     * mLastState remembers the last handled state so that a repeated broadcast of the same state
     * is ignored.
     */
    private String mLastState,caller_name=null, caller_msg,caller_address;
    private double caller_lattitude=0.0, caller_longitude=0.0;
    private String caller_time=null;
    private String caller_network=null;
    String callerTag = "CALLER";
    private JSONArray detailsarray;

    private WindowManager wm;
    private WindowManager.LayoutParams params;
    private LinearLayout lout;


    private int prev_state, MY_BUTTON = 22;
    private String incomingNumber;

    private TextView call_network;
    private boolean isInternetPresent, isRegister;


    private  double _lattitude=0.0, _longitude=0.0;
    private  String _name=null,_network=null,_update_time=null,isPopUpEnable, tn_address=null;


    /**
     * Rebuilt from scratch on every parsed reply and package-visible, so other classes see only
     * the latest lookup.
     */
    static ArrayList<TrackingAppUtils> trackingUtils;

    private String strAddress = null;

    /**
     * Only HTTP 200 replies reach UpdateUI; other codes and network failures are just logged.
     */
    private void CallingService(String num){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> call = apiService.getAddress(""+num);

        call.enqueue(new Callback<JsonElement>() {

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.d("RetroFit_Response", "Failed: " + t.getMessage());

            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.code() == 200) {
                    JsonElement jsonElement = response.body();
                    Log.d("RetroFit_Response", "YYYYYY" + jsonElement.toString());
                    UpdateUI(jsonElement);
                }
            }
        });
    }

    /**
     * Parses the reply with org.json, expecting an object with a "details" array. A missing array,
     * message or status raises JSONException, which is caught at the end and stops the remaining
     * entries. Each entry is copied into a new TrackingAppUtils.
     */
    private void UpdateUI(JsonElement jsonElement) {
        trackingUtils = new ArrayList<TrackingAppUtils>();

        JSONObject tn_detailspar = null;
        try {
            tn_detailspar = new JSONObject(jsonElement.toString());

            JSONArray detailsarr = tn_detailspar.getJSONArray("details");
            if (detailsarr != null){
                for (int dt=0; dt<detailsarr.length();dt++) {
                    JSONObject det_json = detailsarr.getJSONObject(dt);

                    String message = det_json.getString("message");
                    String status = det_json.getString("status");

                    _name = det_json.optString("caller_name", "");
                    // Coordinates arrive as strings and default to "0"; a non-numeric value throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    _lattitude = Double.parseDouble(det_json.optString("lattitude", "0"));
                    _longitude = Double.parseDouble(det_json.optString("longitude", "0"));
                    _network = det_json.optString("Network", "");
                    _update_time = det_json.optString("update_time", "");


                    TrackingAppUtils trackingAppUtils = new TrackingAppUtils();

                    trackingAppUtils.status = status;
                    trackingAppUtils.message = message;
                    // Replaces the substring "null" anywhere in the name, so a name of "null"
                    // becomes empty. For the network, "null" or "UnKnown Network" becomes "Not
                    // Available".
                    trackingAppUtils.name = _name.replace("null", "");
                    trackingAppUtils.network = _network.replace("null", "Not Available").replace("UnKnown Network", "Not Available");
                    trackingAppUtils.latitude = _lattitude;
                    trackingAppUtils.longitude = _longitude;
                    trackingAppUtils.number = incomingNumber;

                    // A literal "null" or "UnKnown" (any case) gives a placeholder; anything else
                    // is converted from UTC to local time.
                    if (_update_time.equalsIgnoreCase("null") || _update_time.equalsIgnoreCase("UnKnown")) {
                        trackingAppUtils.time = "Last seen not available";
                    } else {
                        trackingAppUtils.time = TrackingAppUtils.getLocalTimeFromUTCZone(_update_time);
                    }


                    tn_address = null;
                    // The status must parse as an int. With status 1, coordinates of 0.1,0.1 or
                    // 0,0 give the privacy message and any others are geocoded. With any other
                    // status, only 0,0 gives the invite message; otherwise the address stays null.
                    if (Integer.parseInt(status) == 1) {
                        if ((_lattitude == 0.1) && (_longitude == 0.1) || (_lattitude == 0.0) && (_longitude == 0.0) || (_longitude == 0.0) && (_lattitude == 0.0)) {
                            tn_address = "User Has Enabled Privacy";
                        } else
                            tn_address = getAddress(_lattitude, _longitude);
                    } else {
                        if ((_lattitude == 0.0 && _longitude == 0.0) || (_longitude == 0.0 && _lattitude == 0.0)) {
                            tn_address = "Sorry! User Not Available Right Now.\n Please Invite";

                        }

                    }

                    // A null or empty result, including a failed geocode, leaves the entry's
                    // address unset.
                    if (tn_address != null && tn_address.length() > 0) {
                        trackingAppUtils.address = tn_address;
                    }

                    trackingUtils.add(trackingAppUtils);

                    // One PopUpScreen start per details entry. FLAG_ACTIVITY_NEW_TASK is needed
                    // because a receiver context is not an Activity.
                    Intent startIntent = new Intent(mcontext, PopUpScreen.class);
                    startIntent.putExtra(CALL_RECEIVER_NUMBER, incomingNumber);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(startIntent);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first line of the first Geocoder match, trimmed. An IOException or no match
     * gives null.
     */
    private String getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(mcontext, Locale.getDefault());
        strAddress = null;
        try {

            List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 1);
            if(listAddresses != null && !listAddresses.isEmpty() && listAddresses.size() > 0){
                Address address = listAddresses.get(0);
                strAddress = address.getAddressLine(0) + "\n";
            }
        } catch (IOException e) {
        }
        if(strAddress != null)
            return strAddress.trim();
        else
            return strAddress;
    }

    /**
     * Removes the overlay layout if one is attached and clears it, so further clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);

        if (lout != null) {
            wm.removeView(lout);
            lout=null;
        }
    }


    /**
     * Registration state and popup setting are read from preferences on every broadcast, so
     * changes apply to the next call.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.mcontext = context;

        Log.d("==Receiver==", "" + intent.getStringExtra("incoming_number"));

        TEstate = intent.getStringExtra("state");
        isRegister = new PreferencesUtils(mcontext).retrieveBoolean(USER_IS_REGISTER, false);
        isPopUpEnable = new PreferencesUtils(mcontext).retrieveString(USER_POPUP_STATUS, "");


        if (isRegister && !TEstate.equals(mLastState)) {

            mLastState = TEstate;

            // The number extra may be absent, leaving null, which the idle branch checks before
            // any lookup.
            incomingNumber = null;
            incomingNumber = intent.getStringExtra("incoming_number");

            // While ringing, PopUpScreen is opened with TN_NEW_POPUP set, without any network
            // lookup.
            if (TEstate.equals(TelephonyManager.EXTRA_STATE_RINGING)){

                Intent startIntent = new Intent (mcontext, PopUpScreen.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.putExtra(TN_NEW_POPUP, true);
                mcontext.startActivity(startIntent);

            }

            // "IDLE" is the value of TelephonyManager.EXTRA_STATE_IDLE, so the lookup happens once
            // the call has ended, using the number from this idle broadcast.
            if (TEstate.equalsIgnoreCase("IDLE")) {
                Log.e("CallReceiver", TEstate + "\n" + mLastState);

                isInternetPresent = new CheckConnection(mcontext).isConnectingTointernet();

                // All three must hold: connectivity, a non-null number, and the popup setting "1"
                // (case-insensitive).
                if (isInternetPresent && (incomingNumber != null) && isPopUpEnable.equalsIgnoreCase("1")){

                    CallingService(incomingNumber.trim());

                }

            }

        }
    }

}
