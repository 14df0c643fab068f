/*
 * Immutable value object for one call-log entry. Every field is fixed in the constructor and read
 * through getters. Date, new-call flag and duration are kept as the strings supplied, and only the
 * call type is an int.
 */
package com.jalberix.callerid.Utils;

public class CallLogsList {
    private final String callDate;
    private final String callNumber;
    private final String callname;
    private final int callType;
    private final String isCallNew;
    private final String duration;
    /**
     * The argument order (name, number, date, type, new flag, duration) differs from the field
     * order, so callers must pass values in this order.
     */
    public CallLogsList(String callname, String callNumber, String callDate, int callType, String isCallNew, String duration) {
        this.callname = callname;
        this.callNumber = callNumber;
        this.callDate = callDate;
        this.callType = callType;
        this.isCallNew = isCallNew;
        this.duration = duration;

    }

    public String getCallDate() {
        return callDate;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public int getCallType() {
        return callType;
    }

    public String getCallname() {
        return callname;
    }

    public String getDuration() {
        return duration;
    }

    public String getIsCallNew() {
        return isCallNew;
    }

}
