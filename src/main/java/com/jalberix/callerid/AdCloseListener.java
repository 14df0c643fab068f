/*
 * Single no-argument callback contract that implementers supply through onAdClosed.
 */
package com.jalberix.callerid;

public interface AdCloseListener {
    public void onAdClosed();
}
