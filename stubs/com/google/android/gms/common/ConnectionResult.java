// Stand-in for Google Play services' ConnectionResult (not available here): a connection failure; the stand-in client never fails.
package com.google.android.gms.common;

/**
 * No error code or resolution, unlike Play services' ConnectionResult, which has both.
 */
public class ConnectionResult {
}
