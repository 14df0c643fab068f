/*
 * Takes a number, either prefilled from the "Number" extra or typed by the user, and opens
 * NumberDetails with it under CallLoadAdapter.CALL_LOG_NUMBER.
 */
package com.jalberix.callerid.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.jalberix.callerid.NumberDetails;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.CallLoadAdapter;

/**
 * Looks up a typed number, or one given under "Number", in NumberDetails. Below the field the
 * layout hosts CallFragment, whose contacts open NumberDetails when tapped.
 */
public class TrackNumber extends AppCompatActivity implements View.OnClickListener {
    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_number);
        number = findViewById(R.id.track_number);
        String given = getIntent().getStringExtra("Number");
        if (given != null) {
            // The prefilled number is only a starting value; the user can still edit it before
            // tapping.
            number.setText(given);
        }
        findViewById(R.id.track).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String typed = number.getText().toString().trim();
        // Blank input shows an error on the field and opens nothing.
        if (typed.isEmpty()) {
            number.setError("Please enter a number");
            return;
        }
        // Passes the text trimmed, but any spaces or symbols inside the number are kept as typed.
        startActivity(new Intent(this, NumberDetails.class).putExtra(CallLoadAdapter.CALL_LOG_NUMBER, typed));
    }
}
