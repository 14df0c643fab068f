/*
 * Phone-number sign-in screen built on Account Kit. As soon as it is created, it launches the
 * Account Kit activity set up for phone login with a token response and waits for its result. On
 * success it opens Registration and closes itself. On an error it shows the error message in a
 * toast, and on cancellation it stays as it is.
 */
package com.jalberix.callerid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.jalberix.callerid.Utils.PreferencesUtils;

public class FbLogin extends Activity {
    /**
     * Request code that onActivityResult compares against to recognise the Account Kit result.
     */
    private static final int APP_REQUEST_CODE = 99;
    private PreferencesUtils prefManager;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String toastMessage;
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
            } else if (loginResult.wasCancelled()) {
                // login cancelled: stay on this screen
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    // This branch covers a result with an authorization code instead of a token
                    // and keeps its first ten characters, so a code shorter than ten characters
                    // makes substring throw.
                    toastMessage = String.format(
                            "Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }
                // Registration is started before finish, so this screen leaves the back stack and
                // back does not return to the login.
                startActivity(new Intent(getApplicationContext(), Registration.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null is passed because phoneLogin never reads its View parameter.
        phoneLogin(null);
    }

    public void phoneLogin(View view) {
        final Intent intent = new Intent(getApplicationContext(), AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }
}
