// Stand-in for the games service's client handle, which BaseGameActivity.getApiClient() returns.
// The stand-in services need nothing from it.
package com.google.android.gms.common.api;

/**
 * Concrete and empty, unlike the real abstract client.
 */
public class GoogleApiClient {
}
