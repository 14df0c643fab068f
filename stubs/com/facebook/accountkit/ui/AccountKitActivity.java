// Stand-in for Facebook Account Kit (not served by any registry): a plain login screen built in
// code. The user types a country calling code and a phone number; Log in saves that account as the
// current one and finishes with an access token, an empty number finishes with an error, and Back
// finishes cancelled. No code is sent to the phone.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;

import java.util.UUID;

public class AccountKitActivity extends Activity implements View.OnClickListener {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE, TOKEN
    }

    private EditText countryCode, phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Log in with your phone number");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView prompt = new TextView(this);
        prompt.setText("Enter your country code and phone number");
        countryCode = field("Country code, e.g. +1");
        phoneNumber = field("Phone number");
        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(this);
        layout.addView(prompt);
        layout.addView(countryCode);
        layout.addView(phoneNumber);
        layout.addView(logIn);
        setContentView(layout);
    }

    private EditText field(String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        return field;
    }

    @Override
    public void onClick(View v) {
        String code = countryCode.getText().toString().replaceAll("[^0-9]", "");
        String number = phoneNumber.getText().toString().replaceAll("[^0-9]", "");
        if (number.isEmpty() || code.isEmpty()) {
            finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, "Please enter a country code and a phone number", false));
            return;
        }
        Account account = new Account(UUID.randomUUID().toString(), new PhoneNumber(code, number));
        AccountKit.setCurrentAccount(account);
        finishWith(RESULT_OK, new AccountKitLoginResult(account.getId(), null, false));
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, null, true));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        setResult(resultCode, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
        finish();
    }
}
