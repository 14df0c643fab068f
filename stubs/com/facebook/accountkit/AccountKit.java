// Stand-in for Facebook Account Kit (not served by any registry): the account logged in on
// AccountKitActivity is kept in memory as the current one.
package com.facebook.accountkit;

public final class AccountKit {
    private static Account currentAccount;

    private AccountKit() {
    }

    // Called by AccountKitActivity when a login succeeds.
    public static void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    /**
     * The callback runs at once on the caller's thread, before this method returns, while the real
     * Account Kit answers later after asking its servers.
     */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount == null) {
            callback.onError(new AccountKitError("No account is logged in"));
        } else {
            callback.onSuccess(currentAccount);
        }
    }
}
