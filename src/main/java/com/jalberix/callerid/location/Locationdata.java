/*
 * Reads the static coordinates that LocationService last stored, which are 0 before any fix.
 */
package com.jalberix.callerid.location;

/**
 * The last fix that LocationService received.
 */
public class Locationdata {
    public double getLatvalue() {
        return LocationService.latvalue;
    }

    public double getLongvalue() {
        return LocationService.longvalue;
    }
}
