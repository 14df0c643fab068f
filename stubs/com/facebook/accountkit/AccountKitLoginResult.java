// Stand-in for Facebook Account Kit (not served by any registry): how a login on
// AccountKitActivity ended: with an access token, an error, or cancelled.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final String accountId;
    private final String errorMessage;
    private final boolean cancelled;

    public AccountKitLoginResult(String accountId, String errorMessage, boolean cancelled) {
        this.accountId = accountId;
        this.errorMessage = errorMessage;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accountId == null ? null : new AccessToken(accountId);
    }

    public String getAuthorizationCode() {
        // Always null here, while the real result carries an authorization code when the login was
        // configured with ResponseType.CODE.
        return null;
    }

    public AccountKitError getError() {
        return errorMessage == null ? null : new AccountKitError(errorMessage);
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(errorMessage);
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
