/*
 * Shows a fixed help layout; the screen has no state, listeners or server calls.
 */
package com.jalberix.callerid.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalberix.callerid.R;

/**
 * Explains what each Home tile and the caller popup do.
 */
public class HelpScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
