// Stand-in for Facebook Account Kit (not served by any registry).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
