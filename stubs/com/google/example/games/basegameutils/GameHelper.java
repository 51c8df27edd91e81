// Stand-in for the games service's sign-in helper. There is one sign-in for the whole app, as a
// device account would be; the stand-in has no prompt, so it never signs in by itself.
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private static boolean sSignedIn;

    private final GoogleApiClient mApiClient = new GoogleApiClient();

    /** The stand-in makes no automatic attempts, so there is nothing to limit. */
    public void setMaxAutoSignInAttempts(int max) {
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public boolean isSignedIn() {
        // Static here; the real helper checks whether its own client is connected.
        return sSignedIn;
    }

    public void beginUserInitiatedSignIn() {
        sSignedIn = true;
    }

    public void signOut() {
        sSignedIn = false;
    }
}
