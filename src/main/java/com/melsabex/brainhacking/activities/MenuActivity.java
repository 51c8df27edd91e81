/*
 * Main menu screen. It connects six image buttons to one click handler, restores the sound setting
 * from SecurePreferences, and shows or hides the banner ad and the remove-ads button based on a
 * stored purchase flag. Billing setup starts in onCreate. Once setup is ready, it queries the
 * store inventory asynchronously and rewrites that flag and the views to match what the store
 * reports. Purchase results come back through onActivityResult, which passes them on to the
 * billing helper. Play opens a confirmation dialog before starting the game screen, and
 * Leaderboard needs a signed-in games client.
 */
package com.melsabex.brainhacking.activities;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.melsabex.brainhacking.R;
import com.melsabex.brainhacking.billing.IabHelper;
import com.melsabex.brainhacking.billing.IabResult;
import com.melsabex.brainhacking.billing.Inventory;
import com.melsabex.brainhacking.billing.Purchase;
import com.melsabex.brainhacking.classes.Keys;
import com.melsabex.brainhacking.helpers.AdMobHelper;
import com.melsabex.brainhacking.helpers.SoundHelper;
import com.securepreferences.SecurePreferences;

public class MenuActivity extends BaseGameActivity implements View.OnClickListener{
    private ImageButton btnMoreGame;
    private ImageButton btnFacebook;
    private ImageButton btnSound;
    private ImageButton btnRemoveAds;
    private ImageButton btnPlay;
    private ImageButton btnLeaderboard;

    private boolean isSoundOn;
    private IabHelper mIabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys adjust the music stream rather than the ringer while this
        // activity is in the foreground.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_menu);

        // Get views by ID
        btnMoreGame = (ImageButton) findViewById(R.id.btnMoreGame);
        btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
        btnSound = (ImageButton) findViewById(R.id.btnSound);
        btnRemoveAds = (ImageButton) findViewById(R.id.btnRemoveAds);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnLeaderboard = (ImageButton) findViewById(R.id.btnLeaderboard);

        // Get sound state
        SecurePreferences sp = new SecurePreferences(this);
        // Sound defaults to on when no value has been stored yet, for example on first launch.
        isSoundOn = sp.getBoolean(Keys.SOUND_STATE, true);

        // Set sound state
        SoundHelper.setPlayable(isSoundOn);

        // Set sound button image
        if (isSoundOn) {
            btnSound.setImageResource(R.drawable.ic_sound_on);
        } else {
            btnSound.setImageResource(R.drawable.ic_sound_off);
        }

        // Set button click listeners
        btnMoreGame.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnSound.setOnClickListener(this);
        btnRemoveAds.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnLeaderboard.setOnClickListener(this);

        // Billing setup runs asynchronously. The stored flag read just below decides the first
        // layout, and the inventory query may later overwrite both the flag and the visibility of
        // the views.
        initializeBilling();

        // Check if purchased
        boolean isRemoveAds = sp.getBoolean(Keys.REMOVE_ADS, false);
        // The cached flag hides the ad view at once, without waiting for the store. When the flag
        // is false a banner is requested now, and the inventory query can still hide it later once
        // ownership is confirmed.
        if (isRemoveAds) {
            btnRemoveAds.setVisibility(View.INVISIBLE);
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
        } else {
            AdMobHelper.loadBannerAd((AdView) findViewById(R.id.adView));
        }
    }

    /**
     * One handler serves all six buttons and dispatches on the clicked view's ID; any other ID
     * does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSound:
                // Toggles the in-memory flag, applies it to the sound helper, saves it under the
                // same key onCreate reads, and swaps the icon, so all four stay in step.
                isSoundOn = !isSoundOn;
                SoundHelper.setPlayable(isSoundOn);
                SecurePreferences.Editor editor = new SecurePreferences(this).edit();
                editor.putBoolean(Keys.SOUND_STATE, isSoundOn);
                editor.apply();
                if (isSoundOn) {
                    btnSound.setImageResource(R.drawable.ic_sound_on);
                } else {
                    btnSound.setImageResource(R.drawable.ic_sound_off);
                }
                break;
            case R.id.btnRemoveAds:
                mIabHelper.flagEndAsync();
                // The purchase uses request code 0. Its result arrives through onActivityResult,
                // which hands it to the helper, and the helper then calls this listener.
                mIabHelper.launchPurchaseFlow(
                        this,
                        getString(R.string.sku_remove_ads),
                        0,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                // Returns early if there is no billing helper by the time the
                                // store answers.
                                if (mIabHelper == null) return;
                                // Response 7: item already owned
                                if (result.isFailure()) {
                                    // An already-owned response (7) is not treated as a failure:
                                    // it shows the purchased message and falls through to record
                                    // ownership. Any other failure shows an error and stops here.
                                    if (result.getResponse() != 7) {
                                        Toast.makeText(MenuActivity.this, getString(R.string.purchase_failure), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        Toast.makeText(MenuActivity.this, getString(R.string.purchased_message), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Reached on success or already-owned. It stores the flag and
                                // hides the button and the banner, the same state onCreate sets up
                                // when the flag is already stored.
                                SecurePreferences data = new SecurePreferences(MenuActivity.this);
                                SecurePreferences.Editor editor = data.edit();
                                editor.putBoolean(Keys.REMOVE_ADS, true);
                                editor.apply();
                                btnRemoveAds.setVisibility(View.INVISIBLE);
                                findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                                // The thanks toast appears only for a fresh purchase; the
                                // already-owned case has already shown its own message.
                                if (result.getResponse() != 7) {
                                    Toast.makeText(MenuActivity.this, getString(R.string.thanks), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
                break;
            case R.id.btnMoreGame:
                // Opens the URL taken from string resources in whichever app handles ACTION_VIEW
                // for it; the fan page button below works the same way.
                Uri www = Uri.parse(getString(R.string.developer_page));
                Intent i = new Intent(Intent.ACTION_VIEW, www);
                startActivity(i);
                break;
            case R.id.btnFacebook:
                Uri url = Uri.parse(getString(R.string.fan_page));
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                startActivity(intent);
                break;
            case R.id.btnPlay:
                // Play shows a ready dialog first, and only its button starts the game. Because
                // the dialog is cancelable, pressing back closes it without starting anything.
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_ready);
                dialog.setCancelable(true);
                Button btnReady = (Button) dialog.findViewById(R.id.btnReady);
                btnReady.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the game screen and then dismisses the dialog, so the dialog is
                        // not still open when the user comes back to the menu.
                        Intent intent = new Intent(MenuActivity.this, GamePlayActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btnLeaderboard:
                // Without a signed-in games client the tap starts sign-in instead. Because
                // onSignInSucceeded does nothing, the leaderboard only opens on a later tap.
                if (isSignedIn()) {
                    Intent intentLeaderboard = Games
                            .Leaderboards
                            .getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_high_scores));
                    startActivityForResult(intentLeaderboard, 0);
                } else {
                    beginUserInitiatedSignIn();
                }
                break;
        }
    }

    /**
     * Creates the helper with the public key from resources, then chains setup and an inventory
     * query. Each callback returns early if the helper is null, and nothing else happens when
     * setup fails.
     */
    private void initializeBilling() {
        mIabHelper = new IabHelper(this,
                getString(R.string.base_64_public_key));

        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (mIabHelper == null) return;
                if (result.isSuccess()) {
                    mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (mIabHelper == null) {
                                return;
                            }
                            // After a successful query the store's answer wins: the flag and both
                            // views are set from whether the remove-ads SKU is owned. This makes
                            // the ad view visible again if the stored flag was true but the item
                            // is not owned.
                            if (!result.isFailure()) {
                                SecurePreferences sp = new SecurePreferences(MenuActivity.this);
                                SecurePreferences.Editor editor = sp.edit();
                                if (inventory.hasPurchase(getString(R.string.sku_remove_ads))) {
                                    editor.putBoolean(Keys.REMOVE_ADS, true);
                                    btnRemoveAds.setVisibility(View.INVISIBLE);
                                    findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                                } else {
                                    editor.putBoolean(Keys.REMOVE_ADS, false);
                                    btnRemoveAds.setVisibility(View.VISIBLE);
                                    findViewById(R.id.adView).setVisibility(View.VISIBLE);
                                }
                                editor.apply();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // The base class sees the result first, then the billing helper. Every result is
        // forwarded, including the leaderboard's, and the helper decides whether it belongs to a
        // purchase.
        super.onActivityResult(requestCode, responseCode, intent);
        if (mIabHelper != null) {
            mIabHelper.handleActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * Sign-in outcomes need no handling on this screen, because the leaderboard button checks
     * isSignedIn on every tap.
     */
    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {

    }
}
