/*
 * Drives the start menu under Robolectric and checks what each button does. It covers the sound
 * toggle and its stored state, the ready dialog that starts a game, the web pages, the leaderboard
 * sign-in and the remove-ads purchase. The store's answers wait on the main looper, so tests call
 * idle() before reading results. The paid state set through IabHelper.setPaid is cleared after
 * each test so that a purchase cannot leak into the next one.
 */
package com.melsabex.brainhacking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.melsabex.brainhacking.R;
import com.melsabex.brainhacking.billing.IabHelper;
import com.melsabex.brainhacking.classes.Keys;
import com.securepreferences.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private Application mApp;
    private String mSku;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mSku = mApp.getString(R.string.sku_remove_ads);
        // Each test starts signed out of the games service.
        new GameHelper().signOut();
    }

    @After
    public void tearDown() {
        IabHelper.setPaid(mSku, false);
    }

    private MenuActivity start() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int imageOf(MenuActivity menu, int id) {
        // Robolectric records the resource a drawable was created from, so the button's icon is
        // compared by resource id.
        return shadowOf(((ImageButton) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean storedRemoveAds() {
        return new SecurePreferences(mApp).getBoolean(Keys.REMOVE_ADS, false);
    }

    private static void assertAdsShown(MenuActivity menu, boolean shown) {
        // The Remove ads button and the banner are expected to show or hide together.
        int visibility = shown ? View.VISIBLE : View.INVISIBLE;
        assertEquals(visibility, menu.findViewById(R.id.btnRemoveAds).getVisibility());
        assertEquals(visibility, menu.findViewById(R.id.adView).getVisibility());
    }

    /** Taps Remove ads and checks the store's toast, the stored flag and the ads that follow. */
    private void assertPurchaseEnds(MenuActivity menu, int toast, boolean adsRemoved) {
        menu.findViewById(R.id.btnRemoveAds).performClick();
        // Lets the store's queued answer reach the menu before the toast and the flag are checked.
        idle();
        assertEquals(menu.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(adsRemoved, storedRemoveAds());
        assertAdsShown(menu, !adsRemoved);
    }

    @Test
    public void launcherOpensMenu() {
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnPlay).getVisibility());
        // Sound starts on when nothing has been stored yet.
        assertEquals(R.drawable.ic_sound_on, imageOf(menu, R.id.btnSound));
        assertAdsShown(menu, true);
    }

    @Test
    public void soundButtonTogglesAndIsRestoredOnNextStart() {
        MenuActivity menu = start();
        menu.findViewById(R.id.btnSound).performClick();
        assertEquals(R.drawable.ic_sound_off, imageOf(menu, R.id.btnSound));
        // The default of true makes this check fail unless false was really stored.
        assertFalse(new SecurePreferences(mApp).getBoolean(Keys.SOUND_STATE, true));

        MenuActivity again = start();
        assertEquals(R.drawable.ic_sound_off, imageOf(again, R.id.btnSound));
        again.findViewById(R.id.btnSound).performClick();
        assertEquals(R.drawable.ic_sound_on, imageOf(again, R.id.btnSound));
        // The default here is false, so only a stored true passes.
        assertTrue(new SecurePreferences(mApp).getBoolean(Keys.SOUND_STATE, false));
    }

    @Test
    public void playOpensReadyDialogThatStartsTheGame() {
        MenuActivity menu = start();
        menu.findViewById(R.id.btnPlay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back dismisses the ready dialog without starting the game.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.btnPlay).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnReady).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(GamePlayActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageButtonsOpenTheirPages() {
        MenuActivity menu = start();
        menu.findViewById(R.id.btnMoreGame).performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        // Each page opens with a view intent on the address kept in the app's strings.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(menu.getString(R.string.developer_page)), page.getData());
        menu.findViewById(R.id.btnFacebook).performClick();
        assertEquals(Uri.parse(menu.getString(R.string.fan_page)), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void leaderboardSignsInFirstThenOpens() {
        MenuActivity menu = start();
        menu.findViewById(R.id.btnLeaderboard).performClick();
        // While signed out, the first tap only signs in and opens nothing.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
        assertTrue(menu.getGameHelper().isSignedIn());

        menu.findViewById(R.id.btnLeaderboard).performClick();
        Intent board = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Games.Leaderboards.ACTION_SHOW, board.getAction());
        assertEquals(menu.getString(R.string.leaderboard_high_scores),
                board.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void unpaidPurchaseFailsAndAdsStay() {
        MenuActivity menu = start();
        // Lets the store finish setting up before the tap.
        idle();
        assertPurchaseEnds(menu, R.string.purchase_failure, false);
    }

    @Test
    public void paidPurchaseRemovesAdsAndASecondOneIsAlreadyOwned() {
        // Set before the menu starts, so the store treats this purchase as paid.
        IabHelper.setPaid(mSku, true);
        MenuActivity menu = start();
        idle();
        assertPurchaseEnds(menu, R.string.thanks, true);

        // Owned now: the store answers 7, which unlocks the same way.
        new SecurePreferences(mApp).edit().putBoolean(Keys.REMOVE_ADS, false).apply();
        // The first purchase hid the button, so it is shown again to be tapped.
        menu.findViewById(R.id.btnRemoveAds).setVisibility(View.VISIBLE);
        assertPurchaseEnds(menu, R.string.purchased_message, true);
    }

    @Test
    public void storedFlagHidesAdsUntilTheInventorySaysOtherwise() {
        new SecurePreferences(mApp).edit().putBoolean(Keys.REMOVE_ADS, true).apply();
        // create() alone leaves the store's answer queued on the main looper.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
        // Right after create, the stored flag alone hides the ads.
        assertAdsShown(menu, false);
        idle();
        // The store's inventory holds no purchase, so the flag is cleared and the ads come back.
        assertFalse(storedRemoveAds());
        assertAdsShown(menu, true);

        // An owned purchase found on start sets the flag and hides the ads.
        IabHelper.setPaid(mSku, true);
        // Buying now makes the next menu's inventory report the purchase as owned.
        menu.findViewById(R.id.btnRemoveAds).performClick();
        idle();
        // The flag is cleared by hand, so only the inventory can set it again.
        new SecurePreferences(mApp).edit().putBoolean(Keys.REMOVE_ADS, false).apply();
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).create().get();
        assertAdsShown(again, true);
        idle();
        assertTrue(storedRemoveAds());
        assertAdsShown(again, false);
    }
}
