/*
 * Runs the registration screen. On creation it sends a user who is already registered to the
 * splash screen. Otherwise it asks for runtime permissions and warns when internet or location is
 * off. If the current Account Kit account has a phone number, that number fills and locks the
 * mobile field and supplies the country code. Submitting with internet and GPS on reads the name
 * and number and posts them, with the network country and operator, to the register endpoint
 * through Retrofit. A response whose details carry status 1 or 2 stores the user id, name, number
 * and registered flag in preferences and opens the home screen.
 */
package com.jalberix.callerid;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;
import com.google.gson.JsonElement;
import com.jalberix.callerid.Utils.DialogAlert;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;
import com.jalberix.callerid.apis.CheckConnection;
import com.jalberix.callerid.home.HomeScreen;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.USER_ID;
import static com.jalberix.callerid.constants.TrackingApp.USER_IS_REGISTER;
import static com.jalberix.callerid.constants.TrackingApp.USER_NAME;
import static com.jalberix.callerid.constants.TrackingApp.USER_NUMBER;
import static com.jalberix.callerid.constants.TrackingApp.USER_PRIVACY_STATUS;

/**
 * The activity is its own click listener for the privacy link and the submit button. onCreate,
 * onResume and the submit path fill the fields below in that order.
 */
public class Registration extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are all requested at once under one request code, but checkPermission looks only at
     * the two location permissions and CALL_PHONE from this list.
     */
    private static final String[] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,Manifest.permission.CALL_PHONE
            ,Manifest.permission.SEND_SMS,Manifest.permission.READ_SMS
    };

    private EditText username, mobilenumber;
    private TextView privacy_p,terms_c;
    private Button _submit;
    private CheckBox t_c;

    /**
     * ContryCode starts empty and is set only when Account Kit returns an account with a phone
     * number. While it stays empty, UploadToServer sends nothing and shows the generic alert.
     */
    private String network_coun=null,network_provide,RegNumber,RegName,ContryCode="",mLastUpdateTime;

    private CheckConnection cd;
    private ApiInterface apiService;
    /**
     * Holds the most recently enqueued register call; each submit replaces it.
     */
    private Call<JsonElement> registerData;
    /**
     * isRegistered is read once in onCreate; the two connectivity flags are refreshed on every
     * submit.
     */
    private boolean isInternetPresent = false,isGPSEnable = false,isRegistered;
    private PreferencesUtils sharedPreferences;

    /**
     * onRequestPermissionsResult matches on this code to recognise the result of
     * requestPermission.
     */
    private static final int ASK_MULTIPLE_PERMISSION_REQUEST_CODE=11111;


    @Override
    public void onClick(View v) {
        // The two ids are tested with separate ifs, but a view has only one id, so at most one
        // branch runs per click.
        int id = v.getId();
        if (id == R.id.privacy) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Privacy & Policy");
            WebView wv = new WebView(this);
            wv.loadUrl("https://privacy.example/");
            // Returning true after loading the url keeps followed links inside this dialog's
            // WebView instead of handing them to another app.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            alertDialog.setView(wv);
            alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        // Internet is checked before GPS, and the fields are read only when both are available, so
        // RegNumber and RegName are set only on this path.
        if (id == R.id.submit) {
            isInternetPresent = cd.isConnectingTointernet();
            isGPSEnable = cd.isGPSEnabled();
            if (!isInternetPresent) {
                // Nothing is uploaded on this path; the user has to tap submit again once
                // connectivity is back.
                DialogAlert.showAlertDialog(this, "Internet Connection", "Please Check Your Internet Connections. do you want to enable it?", 1);
            } else {
                if(isGPSEnable) {
                    // Because of the trim, input made only of spaces becomes empty and fails the
                    // length check in UploadToServer.
                    RegNumber = mobilenumber.getText().toString().trim();
                    RegName = username.getText().toString().trim();
                    UploadToServer();
                }else{
                    DialogAlert.showAlertDialog(this, "GPS Connection", "Please Enable Your Location. do you want to enable it?\nNote: Location Mode High Accuracy Recommended", 2);
                }
            }
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requesting a window feature
        // after the content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        // This needs the layout inflated first, or findViewById returns null.
        initView();

        cd = new CheckConnection(this);
        sharedPreferences = new PreferencesUtils(this);
        // Defaults to false, so a fresh install with no stored key counts as unregistered.
        isRegistered = sharedPreferences.retrieveBoolean(USER_IS_REGISTER, false);

        // Prefill the country code and the locked mobile number from the current Account Kit account
        final AccountKitCallback<Account> callback = new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                account.getId();
                final PhoneNumber phoneNumber = account.getPhoneNumber();
                if (phoneNumber != null) {
                    String phoneNumberString = phoneNumber.toString();
                    String phonecode = "+" + phoneNumber.getCountryCode();
                    // For example, if toString gives "+44" followed by "7700900123" and the
                    // country code is 44, removing "+44" leaves "7700900123". replace removes
                    // every occurrence, not only the prefix.
                    phoneNumberString=phoneNumberString.replace(phonecode,"");
                    ContryCode=""+phonecode;
                    mobilenumber.setText(phoneNumberString);
                    // Disabling the field keeps the Account Kit number from being edited before it
                    // is sent.
                    mobilenumber.setClickable(false);
                    mobilenumber.setEnabled(false);
                }
                account.getEmail();
            }

            @Override
            public void onError(final AccountKitError error) {
                // Errors are only logged, so the field stays editable and ContryCode stays empty.
                Log.v("---","---"+error);
            }
        };
        // This is requested before the registered check, so it is issued even when the activity is
        // about to finish.
        AccountKit.getCurrentAccount(callback);
        if (isRegistered) {
            startActivity(new Intent(this, SplashScreen.class));
            // finish removes this screen from the back stack, so Back from the splash does not
            // return here.
            finish();
        }else if(!checkPermission()) {

            // The result arrives in onRequestPermissionsResult; the connectivity warnings below
            // are skipped on this path.
            requestPermission();
        } else {
            // Reached only when checkPermission already reports a grant.
            isInternetPresent = cd.isConnectingTointernet();
            isGPSEnable = cd.isGPSEnabled();
            // check for Internet status
            if (!isInternetPresent) {
                DialogAlert.showAlertDialog(this, "Internet Connection", "Please Check Your Internet Connections. do you want to enable it?", 1);
            }else{
                // check for GPS status
                if (!isGPSEnable) {
                    DialogAlert.showAlertDialog(this, "GPS Connection", "Please Enable Your Location. do you want to enable it?\nNote: Location Mode High Accuracy Recommended", 2);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        username = findViewById(R.id.username);
        mobilenumber = findViewById(R.id.mobilenumber);
        privacy_p = findViewById(R.id.privacy);
        t_c = findViewById(R.id.acceptterms);
        _submit = findViewById(R.id.submit);
        privacy_p.setOnClickListener(this);
        _submit.setOnClickListener(this);
        // Only the tint is set here. The button's enabled state comes from the layout until the
        // checkbox first changes.
        _submit.setBackgroundTintList(ContextCompat.getColorStateList(this,R.color.dot_light_screen2));
        t_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking greys the button and disables it; checking clears the tint back to
                // the theme default and enables it.
                if(!isChecked){
                    _submit.setBackgroundTintList(ContextCompat.getColorStateList(Registration.this,R.color.dot_light_screen2));
                    _submit.setEnabled(false);
                    _submit.setTextColor(ContextCompat.getColorStateList(Registration.this,R.color.psts_background_tab_pressed_ripple));
                }else{
                    _submit.setBackgroundTintList(null);
                    _submit.setEnabled(true);
                    _submit.setTextColor(ContextCompat.getColorStateList(Registration.this,R.color.white_three));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new client interface is created on every resume. Since onResume runs before the user
        // can tap anything, apiService is set by the time UploadToServer uses it.
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    private boolean checkPermission() {
        int FL = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int CL = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int BD = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        // Returns true when at least one of fine location, coarse location or call permission is
        // granted.
        return FL == PackageManager.PERMISSION_GRANTED || CL == PackageManager.PERMISSION_GRANTED || BD == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The system prompts only for permissions in the list that are not yet granted.
        ActivityCompat.requestPermissions(this, INITIAL_PERMS, ASK_MULTIPLE_PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case ASK_MULTIPLE_PERMISSION_REQUEST_CODE:
                // grantResults follows the order of INITIAL_PERMS, so indices 0 and 1 are fine and
                // coarse location.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }

    private void UploadToServer() {
        // Nothing is sent unless the number is non-empty, a country code came from Account Kit,
        // and the number matches Patterns.PHONE; otherwise the generic alert is shown.
        if (RegNumber.length() > 0 && ContryCode.length() > 0 && isValidPhoneNumber(RegNumber)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The ISO code is upper-cased, so "in" is sent as "IN".
                network_coun = telephonyManager.getNetworkCountryIso().toUpperCase();
                network_provide = telephonyManager.getNetworkOperatorName();
                // Only the time of day, in the default locale's format, is sent; there is no date
                // part.
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                // Latitude and longitude are sent as 0.0 in this request.
                registerData = apiService.getRegisterUser(ContryCode, RegNumber, RegName, network_provide, 0.0, 0.0, mLastUpdateTime, network_coun, "1");
                registerData.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        Log.d("RetroFit_Response", (response.code()) + String.valueOf(response.body()));
                        // Only HTTP 200 counts as success. Any other code, including other 2xx
                        // codes, shows the generic alert.
                        if (response.code() == 200) {
                            ShowResponse(response.body());
                        } else {
                            DialogAlert.showAlertDialog(Registration.this, "True Location Called ID Alert", "Some thing went wrong please try again later!", 3);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // Reached on network failure or when the body cannot be converted to
                        // JsonElement.
                        DialogAlert.showAlertDialog(Registration.this, "True Location Called ID Alert", "Some thing went wrong please try again later!", 3);
                    }
                });
            } catch (Exception e) {

            }
        } else {
            DialogAlert.showAlertDialog(this, "True Location Called ID Alert", "Some thing went wrong please try again later!", 3);
        }
    }

    private boolean CheckValidation(String RegNumber){
        return true;
    }

    private void ShowResponse(JsonElement response_data) {
        try {
            // The Gson tree is reparsed as org.json. It is expected to be an object with a
            // "details" array whose items each have message, status and user_id.
            JSONObject jsonResults = new JSONObject(response_data.toString());
            JSONArray details = jsonResults.getJSONArray("details");
            // getJSONArray throws when "details" is missing or is not an array, so that case ends
            // in the catch below rather than skipping the loop.
            if (details != null) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject itemObject = details.getJSONObject(i);
                    String message = itemObject.getString("message");
                    String status = itemObject.getString("status");
                    // Status "1" and "2" are handled the same way. Any other status leaves the
                    // user on this screen with no dialog.
                    if (status.equalsIgnoreCase("1")) {
                        String tn_app_user_id = itemObject.getString("user_id");
                        sharedPreferences.storeString(USER_ID, tn_app_user_id);
                        sharedPreferences.storeString(USER_NAME, RegName.trim());
                        sharedPreferences.storeString(USER_NUMBER, RegNumber.trim());
                        sharedPreferences.storeBoolean(USER_IS_REGISTER, true);
                        // A new registration always starts with the privacy status stored as "0".
                        sharedPreferences.storeString(USER_PRIVACY_STATUS, "0");
                        startActivity(new Intent(this, HomeScreen.class));
                        finish();
                    }
                    if (status.equalsIgnoreCase("2")) {
                        String tn_app_user_id = itemObject.getString("user_id");
                        sharedPreferences.storeString(USER_ID, tn_app_user_id);
                        sharedPreferences.storeString(USER_NAME, RegName.trim());
                        sharedPreferences.storeString(USER_NUMBER, RegNumber.trim());
                        sharedPreferences.storeBoolean(USER_IS_REGISTER, true);
                        sharedPreferences.storeString(USER_PRIVACY_STATUS, "0");
                        startActivity(new Intent(this, HomeScreen.class));
                        finish();
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the user sees no alert.
            e.printStackTrace();
        }
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Patterns.PHONE accepts digits with optional leading +, spaces, dots, dashes and
            // parentheses. For example, "98765 43210" matches and "abc" does not.
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }
        return false;
    }
}
