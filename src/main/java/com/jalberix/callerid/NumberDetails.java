/*
 * Shows lookup details for a phone number passed in the launching Intent as "number", with an
 * optional "name" extra as a fallback label. onCreate binds the views, reduces the number to
 * digits and '+', and requests its details through an asynchronous Retrofit call behind a wait
 * dialog. A 200 response is parsed by UpdateUI, which fills the name, number, network, last-seen
 * and location fields, turns coordinates into an address, and wires the call, SMS and share
 * buttons to onClick. Other responses and failures only close the dialog.
 */
package com.jalberix.callerid;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.jalberix.callerid.Utils.DialogUtils;
import com.jalberix.callerid.Utils.TrackingAppUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class NumberDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name from the Intent; shown only when the server reports the caller as Unknown.
     */
    private String CallerName;
    private TextView callername, callernumber, callernetwork, callerhistory, callerlastseen, callerlocation;
    private ImageView callercall, callersms, calleradd;
    private String PhoneNumber = null, strAddress;
    private Uri smsdata;
    private double _lattitude = 0.0, _longitude = 0.0;
    /**
     * Values of the detail being parsed; with several details, later entries overwrite earlier
     * ones and the views end up showing the last.
     */
    private String _name = null, _network = null, _update_time = null, mobileNumber = null;

    //after search mobile number details
    private void CallNumberdetails(final String searchmobileNumber) {
        ProgressDialog wait_dialog = DialogUtils.showWaitDialog(NumberDetails.this, "While Fetching Location" + searchmobileNumber);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> responseCall = apiInterface.getAddress("" + searchmobileNumber.trim());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so UpdateUI can touch views directly.
        responseCall.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("RetroFit_Response", "Failed: " + t.getMessage());
                if (wait_dialog.isShowing()) {
                    wait_dialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only HTTP 200 is displayed; any other status, including other 2xx codes, just
                // closes the dialog.
                if (response.code() == 200) {

                    if (wait_dialog.isShowing()) {
                        wait_dialog.dismiss();
                    }

                    //calling function to show details
                    JsonElement jsonElement = response.body();
                    Log.d("RetroFit_Response", "YYYYYY" + jsonElement.toString());
                    //showing details
                    UpdateUI(jsonElement);
                } else {
                    if (wait_dialog.isShowing()) {
                        wait_dialog.dismiss();
                    }
                }
            }
        });

    }


    //function to show details
    @SuppressLint("SetTextI18n")
    private void UpdateUI(JsonElement jsonElement) {
        // Expects an object whose "details" array holds entries with "message" and "status"
        // strings. A missing key throws JSONException, which is caught here, so entries already
        // applied stay shown and the rest are skipped.
        try {
            JSONObject parentObject = new JSONObject(jsonElement.toString());
            JSONArray details = parentObject.getJSONArray("details");
            if (details != null) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.getJSONObject(i);
                    // The value is discarded, but getString still throws if "message" is absent,
                    // stopping the parse.
                    detail.getString("message");
                    String status = detail.getString("status");
                    _name = detail.optString("caller_name", "");
                    String lat = detail.optString("lattitude", "0");
                    String longt = detail.optString("longitude", "0");
                    // Coordinates arrive as strings; a non-numeric value throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    _lattitude = Double.parseDouble(lat);
                    _longitude = Double.parseDouble(longt);
                    _network = detail.optString("Network", "");
                    // Maps the literal text "null" and the "UnKnown Network" spelling, compared
                    // ignoring case, to one label.
                    if (_network.equalsIgnoreCase("null") || _network.equalsIgnoreCase("UnKnown Network")) {
                        _network = "Unknown Network";
                    }
                    _update_time = detail.optString("update_time", "");
                    if (_update_time.equalsIgnoreCase("null") || _update_time.equalsIgnoreCase("UnKnown")) {
                        _update_time = "Last Seen not available.";
                    }
                    // Name priority: a server name other than Unknown, then the Intent name, then
                    // a fixed placeholder. Example: server "Unknown" with Intent name "Home" shows
                    // "Home"; with no Intent name it shows "UnSaved Number".
                    if (!_name.equalsIgnoreCase("Unknown")) {
                        callername.setText(_name);
                    } else if (CallerName != null && _name.equalsIgnoreCase("Unknown")) {
                        callername.setText(CallerName);
                    } else {
                        callername.setText("UnSaved Number");
                    }
                    // Shows the number as received in the Intent, not the digits-only form sent to
                    // the API.
                    callernumber.setText(PhoneNumber.trim());
                    callernetwork.setText(_network);
                    // Each button carries the number as its tag, which onClick reads to dial or to
                    // address the SMS.
                    callercall.setTag(PhoneNumber);
                    callersms.setTag(PhoneNumber);
                    calleradd.setTag(PhoneNumber);
                    callercall.setOnClickListener(this);
                    callersms.setOnClickListener(this);
                    calleradd.setOnClickListener(this);
                    // With status 1, the pair 0.1,0.1 or 0.0,0.0 shows the privacy text, and any
                    // other pair shows the time and the looked-up address. With any other status,
                    // only 0.0,0.0 sets a text. Example: status 0 at 0.1,0.1 leaves the location
                    // text unchanged. A non-integer status throws NumberFormatException.
                    int parse = Integer.parseInt(status);
                    if (parse == 1) {
                        if ((_lattitude == 0.1 && _longitude == 0.1) || (_lattitude == 0.0 && _longitude == 0.0) || (_longitude == 0.0 && _lattitude == 0.0)) {
                            callerlocation.setText(" User Has Enabled Privacy");
                        } else {
                            if (!_update_time.equalsIgnoreCase("null")) {
                                // History and last-seen both get the same time converted to the
                                // local zone.
                                callerhistory.setText(TrackingAppUtils.getLocalTimeFromUTCZone(_update_time));
                                callerlastseen.setText(TrackingAppUtils.getLocalTimeFromUTCZone(_update_time));
                            }
                            // Geocoder lookups block, and this runs on the main thread inside the
                            // response callback.
                            callerlocation.setText(getAddress(_lattitude, _longitude));
                        }
                    } else if ((_lattitude == 0.0 && _longitude == 0.0) || (_longitude == 0.0 && _lattitude == 0.0)) {
                        callerlocation.setText("Sorry! User Not Available Right Now.\nPlease Invite");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first address line, trimmed, or an empty string when the lookup finds no match
     * or fails.
     */
    private String getAddress(double lattitude, double longitude) {

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        // strAddress is a field, so it is reset here to keep a failed lookup from returning the
        // previous call's address.
        strAddress = null;
        try {
            addresses = geocoder.getFromLocation(lattitude, longitude, 1); // 1 = max number of results

            if (addresses != null && addresses.size() > 0) {
                Address obj = addresses.get(0);
                // Only the first line of the single match is kept; the appended newline is removed
                // again by the trim below.
                strAddress = obj.getAddressLine(0) + "\n";
            }
        } catch (IOException e1) {
        }
        return strAddress == null ? "" : strAddress.trim();
    }

    //initialising the view
    private void initView() {
        callername = findViewById(R.id.NameDetails_CallerName);
        callerlastseen = findViewById(R.id.numberdetails_lastseen);
        callernumber = findViewById(R.id.numberdetail_number);
        callernetwork = findViewById(R.id.numberdetail_network);
        callerhistory = findViewById(R.id.numberdetail_history);
        callerlocation = findViewById(R.id.caller_detail_location);
        callercall = findViewById(R.id.NameDetails_Call);
        callersms = findViewById(R.id.NameDetails_sms);
        calleradd = findViewById(R.id.NameDetails_add);
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onClick(View view) {
        // Dialing needs CALL_PHONE. Without the grant, the tap only shows the number in a toast,
        // since no permission request is made here.
        if (view.getId() == R.id.NameDetails_Call) {
            Object tag = view.getTag();
            Toast.makeText(NumberDetails.this, "" + view.getTag(), Toast.LENGTH_SHORT).show();
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                // ACTION_CALL places the call directly rather than opening the dialer; a failure
                // to start it is ignored.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tag)));
            } catch (Exception ignored) {
            }
        }
        if (view.getId() == R.id.NameDetails_sms) {
            Intent intent_message = new Intent(Intent.ACTION_VIEW);

            // From Android N the number goes into an sms: URI; on older versions an empty smsto:
            // URI is used, so no recipient is filled in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                smsdata = Uri.fromParts("sms", view.getTag().toString(), null);
            } else {
                smsdata = Uri.parse("smsto:");
                intent_message.setType("vnd.android-dir/mms-sms");
            }
            intent_message.setData(smsdata);

            startActivity(intent_message);
        }
        // The add button shares a text recommending the app, with a store link built from this
        // package name, through a chooser.
        if (view.getId() == R.id.NameDetails_add) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "True Location Called ID");
            share.putExtra(Intent.EXTRA_TEXT, "Hey I Found This app very usefull to track Any Number.\nLet me recommend you this application.\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(share, "Share Link"));
        }
    }

    //on create
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_details);
        // requireNonNull fails fast if the theme provides no action bar, so the next line can use
        // it unchecked.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        initView();
        //getting intent details
        PhoneNumber = getIntent().getStringExtra("number");
        CallerName = getIntent().getStringExtra("name");
        //keeping only digits and '+'
        CallNumberdetails(PhoneNumber.replaceAll("[^0-9\\+]", "").replace(" ", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen the same way back does.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
