/*
 * Shows the stored number as read-only text and lets the user edit their name. Update trims the
 * text, refuses an empty name and sends the rest with the stored user id. The new name is saved
 * and confirmed only when the server's first detail has status "1". Otherwise a failure toast
 * appears and the stored name stays as it was.
 */
package com.jalberix.callerid.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.PreferencesUtils;
import com.jalberix.callerid.apis.ApiClient;
import com.jalberix.callerid.apis.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jalberix.callerid.constants.TrackingApp.TAG_ARRAY;
import static com.jalberix.callerid.constants.TrackingApp.USER_ID;
import static com.jalberix.callerid.constants.TrackingApp.USER_NAME;
import static com.jalberix.callerid.constants.TrackingApp.USER_NUMBER;

/**
 * The user's profile: the registered number and a name that Update sends to the server.
 */
public class SlideMenu extends AppCompatActivity implements View.OnClickListener {
    private EditText name;
    private PreferencesUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_menu);
        preferences = new PreferencesUtils(this);
        ((TextView) findViewById(R.id.profile_number)).setText(preferences.retrieveString(USER_NUMBER, ""));
        name = findViewById(R.id.profile_name);
        name.setText(preferences.retrieveString(USER_NAME, ""));
        findViewById(R.id.update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because of the trim, surrounding spaces are never sent and a name made only of spaces
        // counts as empty.
        final String newName = name.getText().toString().trim();
        if (newName.isEmpty()) {
            name.setError("Please enter your name");
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // newName is final so the callback stores exactly what was sent, even if the field is
        // edited while the request is in flight.
        apiService.getUpdatedProfile(preferences.retrieveString(USER_ID, ""), newName).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200 && response.body().getAsJsonObject().getAsJsonArray(TAG_ARRAY)
                        .get(0).getAsJsonObject().get("status").getAsString().equals("1")) {
                    // The field already shows newName, so only storage and the toast change here.
                    preferences.storeString(USER_NAME, newName);
                    Toast.makeText(SlideMenu.this, "Profile updated", Toast.LENGTH_SHORT).show();
                } else {
                    // Refusals and non-200 answers fall through to the same toast; the field keeps
                    // the edited text while storage keeps the old name.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(SlideMenu.this, "Some thing went wrong please try again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
