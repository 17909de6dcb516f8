/*
 * Stand-in for Google Play services' API key (Play services can't be had here): names an API that
 * a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
