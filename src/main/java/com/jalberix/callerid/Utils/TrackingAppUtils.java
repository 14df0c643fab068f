/*
 * Holds one caller lookup result in public fields, and converts server timestamps into the
 * device's time zone.
 */
package com.jalberix.callerid.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One lookup result for a caller, as CallReceiver fills it and PopUpScreen shows it.
 */
public class TrackingAppUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public String status, message, name, network, number, time, address;
    public double latitude, longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Turns a server time, yyyy-MM-dd HH:mm:ss in UTC, into the same moment in the device's time
     * zone, in the same format. A time that does not parse is returned as it is.
     */
    public static String getLocalTimeFromUTCZone(String utcTime) {
        // New formatters are made on every call because SimpleDateFormat keeps parse state between
        // calls.
        SimpleDateFormat utc = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        local.setTimeZone(TimeZone.getDefault());
        try {
            // Parsing in UTC and formatting in the default zone moves the clock by that zone's
            // offset at that moment. For example, a UTC+5:30 device shows five and a half hours
            // later, and the day rolls over when the shift crosses midnight.
            return local.format(utc.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
