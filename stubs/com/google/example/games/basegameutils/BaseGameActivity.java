// Stand-in for the games service's base activity: an Activity with a GameHelper. A screen that
// starts while the player is signed in reports onSignInSucceeded(), otherwise onSignInFailed().
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
    private final GameHelper mHelper = new GameHelper();

    @Override
    protected void onStart() {
        super.onStart();
        if (mHelper.isSignedIn()) {
            onSignInSucceeded();
        } else {
            onSignInFailed();
        }
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
        // Success is reported at once, unlike the real activity, which waits for the client to
        // connect.
        onSignInSucceeded();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
