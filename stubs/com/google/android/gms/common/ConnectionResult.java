/*
 * Stand-in for Google Play services' connection result (Play services can't be had here). The
 * stand-in clients always connect, so nothing hands one out.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
