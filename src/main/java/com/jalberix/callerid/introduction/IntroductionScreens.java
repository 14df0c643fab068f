/*
 * Shows the introduction layout and moves on to FbLogin when Get started is tapped.
 */
package com.jalberix.callerid.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalberix.callerid.FbLogin;
import com.jalberix.callerid.R;

/**
 * Introduces the app to a new user; Get started goes on to the phone login.
 */
public class IntroductionScreens extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        findViewById(R.id.get_started).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, FbLogin.class));
        // finish removes this screen from the back stack, so pressing Back from the login does not
        // return to the introduction.
        finish();
    }
}
