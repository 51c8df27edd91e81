/*
 * Drives the game screen under Robolectric, moving the main looper's clock by hand with idleFor
 * through each timed phase: a 5 second picture, then the question with its answers, then game
 * over. Helpers read the private current question by reflection to pick a right or wrong answer.
 * They also find the game-over dialog when an ad dialog sits above it. The sound flag and the
 * leaderboard stub's best scores are static, so setUp resets the flag and the leaderboard test
 * reads the board before playing.
 */
package com.melsabex.brainhacking.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.melsabex.brainhacking.R;
import com.melsabex.brainhacking.classes.Question;
import com.melsabex.brainhacking.helpers.LanguageHelper;
import com.melsabex.brainhacking.helpers.SoundHelper;
import com.securepreferences.SecurePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {
    /**
     * Order matters here: the first test compares the visible buttons' texts, in this order, with
     * the question's answer list.
     */
    private static final int[] ANSWERS = {R.id.btnA, R.id.btnB, R.id.btnC, R.id.btnD};

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Every test starts signed out of the games service.
        new GameHelper().signOut();
        // The flag is static, so a test that turned sound off through the menu would otherwise
        // leave later tests silent.
        SoundHelper.setPlayable(true);
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the given time, which is how the countdown and
        // the timeouts advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Question question(GamePlayActivity game) throws Exception {
        // The field is private, so reflection reads it; renaming it in GamePlayActivity breaks
        // these tests only at run time.
        Field field = GamePlayActivity.class.getDeclaredField("mCurrentQuestion");
        field.setAccessible(true);
        return (Question) field.get(game);
    }

    /** The shown answer button whose text is (or is not) the right answer. */
    private static Button answer(GamePlayActivity game, boolean right) throws Exception {
        String rightAnswer = question(game).getRightAnswer();
        for (int id : ANSWERS) {
            Button button = (Button) game.findViewById(id);
            // Hidden buttons are skipped because a question may have only two answers. Only each
            // button's own visibility is checked, so answers can be tapped while the picture phase
            // hides their layout. With right false, the first visible wrong answer is taken.
            if (button.getVisibility() == View.VISIBLE
                    && button.getText().toString().equals(rightAnswer) == right) {
                return button;
            }
        }
        throw new AssertionError("no such answer");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Dialog gameOverAfterWrongAnswer(GamePlayActivity game) throws Exception {
        answer(game, false).performClick();
        return gameOverDialog();
    }

    /** The latest game-over dialog; an interstitial may have been shown over it. */
    private static Dialog gameOverDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and takes the first dialog that holds a Play Again button, which
        // skips an ad placeholder shown over it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.btnPlayAgain) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no game-over dialog");
    }

    private static List<ShadowMediaPlayer> recordSounds() {
        List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();
        // Gives every sound a 400 ms duration with no preparation delay, so MediaPlayer.create can
        // prepare any raw resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Records each created player's shadow in order, so the list doubles as the sequence of
        // sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        return played;
    }

    private static long boardBest(Application app) {
        // Reads the stub board's best score from its intent; this is 0 when nothing has been
        // submitted yet.
        return Games.Leaderboards.getLeaderboardIntent(null, app.getString(R.string.leaderboard_high_scores))
                .getLongExtra(Games.Leaderboards.EXTRA_BEST_SCORE, 0);
    }

    @Test
    public void roundShowsPictureThenQuestionWithItsAnswers() throws Exception {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.img).getVisibility());
        assertNotNull(((android.widget.ImageView) game.findViewById(R.id.img)).getDrawable());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.layoutQuestion).getVisibility());
        // The picture phase starts its countdown at 5 seconds.
        assertEquals("5", text(game.findViewById(R.id.tvTime)));

        // Just past the 5 second picture phase, the question replaces the image.
        idleFor(5100);
        Question question = question(game);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.img).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.layoutQuestion).getVisibility());
        assertEquals(question.getContent(), text(game.findViewById(R.id.tvQuestion)));
        List<String> shown = new ArrayList<String>();
        for (int id : ANSWERS) {
            if (game.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(text(game.findViewById(id)));
            }
        }
        // Equal lists mean the visible buttons, A to D in order, show exactly the question's
        // answers, and the unused buttons are hidden.
        assertEquals(question.getAnswers(), shown);
    }

    @Test
    public void rightAnswerScoresAndWrongAnswerEndsTheGame() throws Exception {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        idleFor(5100);
        answer(game, true).performClick();
        assertEquals("1", text(game.findViewById(R.id.tvScore)));
        assertEquals(View.VISIBLE, game.findViewById(R.id.img).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.layoutQuestion).getVisibility());

        Dialog dialog = gameOverAfterWrongAnswer(game);
        assertTrue(dialog.isShowing());
        assertEquals("1", text(dialog.findViewById(R.id.tvScore)));
    }

    @Test
    public void timeOutEndsTheGameAndBackOnTheDialogLeaves() {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        // The picture and question phases last 5 seconds each, yet at 10000 ms no dialog shows; by
        // 10200 ms the game-over dialog is up.
        idleFor(10000);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        idleFor(200);
        Dialog dialog = gameOverDialog();
        assertTrue(dialog.isShowing());

        dialog.onBackPressed();
        idleFor(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseKeepsTheCountdownWhereItStopped() {
        ActivityController<GamePlayActivity> controller = Robolectric.buildActivity(GamePlayActivity.class).setup();
        GamePlayActivity game = controller.get();
        idleFor(1000);
        // One second into the picture phase the counter reads 4.
        assertEquals("4", text(game.findViewById(R.id.tvTime)));
        controller.pause();
        // If the timer kept running while paused, 20 seconds would have ended the game, so no
        // dialog may appear.
        idleFor(20000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        controller.resume();
        // The 1000 ms before the pause plus 3900 ms after the resume make 4900 ms, still inside
        // the picture phase. 200 ms more passes the 5000 ms mark and the question shows, so the
        // countdown resumed where it stopped.
        idleFor(3900);
        assertEquals(View.VISIBLE, game.findViewById(R.id.img).getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, game.findViewById(R.id.layoutQuestion).getVisibility());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        game.onBackPressed();
        assertEquals(game.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        // After 2100 ms the warning window has lapsed, so this press warns again instead of
        // leaving.
        idleFor(2100);
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A press within two seconds of a warning finishes the activity.
        idleFor(1000);
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameOverKeepsTheBestOnlyWhenBeatenWithItsSoundAndPlayAgainRestarts() throws Exception {
        List<ShadowMediaPlayer> played = recordSounds();
        new SecurePreferences(mApp).edit().putInt("Best", -3).apply();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();

        // A negative best counts as 0, which a score of 0 does not beat.
        Dialog dialog = gameOverAfterWrongAnswer(game);
        assertEquals("0", text(dialog.findViewById(R.id.tvBest)));
        // The stored -3 is kept, because 0 did not beat the best.
        assertEquals(-3, new SecurePreferences(mApp).getInt("Best", 0));

        // This answer is tapped behind the game-over dialog; Play Again must still restart from
        // score 0 at the picture phase.
        answer(game, true).performClick();
        dialog.findViewById(R.id.btnPlayAgain).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", text(game.findViewById(R.id.tvScore)));
        assertEquals(View.VISIBLE, game.findViewById(R.id.img).getVisibility());
        answer(game, true).performClick();
        assertEquals("1", text(game.findViewById(R.id.tvScore)));
        dialog = gameOverAfterWrongAnswer(game);
        assertEquals("1", text(dialog.findViewById(R.id.tvBest)));
        // Score 1 beats the best, so it is both stored and shown.
        assertEquals(1, new SecurePreferences(mApp).getInt("Best", 0));

        dialog.findViewById(R.id.btnPlayAgain).performClick();
        dialog = gameOverAfterWrongAnswer(game);
        assertEquals("1", text(dialog.findViewById(R.id.tvBest)));
        List<Integer> sounds = new ArrayList<Integer>();
        for (ShadowMediaPlayer player : played) {
            // The clock never moves in this test, so no 400 ms sound has finished and released its
            // player; each player still reports STARTED.
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            sounds.add(player.getSourceResId());
        }
        // Lose plays when the best stands and win when it is beaten; the right answers tapped in
        // between created no players.
        assertEquals(Arrays.asList(R.raw.lose, R.raw.win, R.raw.lose), sounds);
    }

    @Test
    public void soundTurnedOffInTheMenuSilencesTheGame() throws Exception {
        List<ShadowMediaPlayer> played = recordSounds();
        Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.btnSound).performClick();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        // The menu's sound button turned the shared flag off, so the game over created no player
        // at all.
        gameOverAfterWrongAnswer(game);
        assertTrue(played.isEmpty());
    }

    @Test
    public void scoreGoesToTheLeaderboardWhenSignedIn() throws Exception {
        // The stub board may hold a score from an earlier test, so the game is played to beat that
        // score by one.
        long before = boardBest(mApp);
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        // Counting i from 0 to before inclusive gives before + 1 right answers; with before 0 the
        // score is 1.
        for (long i = 0; i <= before; i++) {
            answer(game, true).performClick();
        }
        Dialog dialog = gameOverAfterWrongAnswer(game);
        // While signed out, game over submits nothing, so the board still holds the old best.
        assertEquals(before, boardBest(mApp));

        // Signed out, the dialog's button signs in, and the sign-in submits the score.
        dialog.findViewById(R.id.btnLeaderboard).performClick();
        assertEquals(before + 1, boardBest(mApp));
        dialog.findViewById(R.id.btnLeaderboard).performClick();
        // Once signed in, the button opens the leaderboard screen for a result.
        assertEquals(Games.Leaderboards.ACTION_SHOW,
                shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        dialog.findViewById(R.id.btnPlayAgain).performClick();
        // Scores before + 2, which game over submits on its own now that the player is signed in.
        for (long i = 0; i <= before + 1; i++) {
            answer(game, true).performClick();
        }
        gameOverAfterWrongAnswer(game);
        assertEquals(before + 2, boardBest(mApp));
    }

    @Test
    public void shareHandsAJpegOfTheScreenToAChooser() throws Exception {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        Dialog dialog = gameOverAfterWrongAnswer(game);
        idleFor(0);
        dialog.findViewById(R.id.btnShare).performClick();

        // The screenshot is written to a fixed file name at the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "screenshot.jpg");
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file really holds a JPEG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which points at the file by a file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void everyThirdGameShowsAnInterstitial() throws Exception {
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        Dialog dialog = gameOverAfterWrongAnswer(game);
        for (int i = 1; i < 3; i++) {
            // The Played counter rises by one per game: 1 after the first game, 2 after the
            // second.
            assertEquals(i, new SecurePreferences(mApp).getInt("Played", 0));
            dialog.findViewById(R.id.btnPlayAgain).performClick();
            dialog = gameOverAfterWrongAnswer(game);
        }
        // After the third game something was shown over the game-over dialog, and the counter went
        // back to 0.
        assertNotEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(0, new SecurePreferences(mApp).getInt("Played", -1));
    }

    @Test
    public void removedAdsHideTheBannerAndTheInterstitial() throws Exception {
        new SecurePreferences(mApp).edit().putBoolean("RemoveAds", true).apply();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.adView).getVisibility());
        Dialog dialog = gameOverAfterWrongAnswer(game);
        for (int i = 1; i < 3; i++) {
            dialog.findViewById(R.id.btnPlayAgain).performClick();
            dialog = gameOverAfterWrongAnswer(game);
        }
        // No dialog covers the third game over, and Played is never written, so the default -1
        // comes back.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(-1, new SecurePreferences(mApp).getInt("Played", -1));
    }

    @Test
    public void vietnamesePlaysWithVietnameseDataAndStrings() throws Exception {
        // Switches the app's resources to Vietnamese before the activity loads its data.
        LanguageHelper.setLanguage(mApp.getResources(), LanguageHelper.Language.Vietnamese);
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
        Question question = question(game);
        // The three accepted forms ask whether an object is in the picture, how many there are, or
        // what colour it is.
        assertTrue(question.getContent(),
                question.getContent().matches("(Trong hình có .+ không|Có bao nhiêu .+|.+ màu gì)\\?"));
        assertTrue(question.getContent(), question.getContent().matches(".*(hình|ngôi sao|cốc thủy tinh).*"));
        // Each answer must be a Vietnamese yes, no or colour word, or else a count in digits.
        List<String> words = Arrays.asList("Có", "Không", "ĐỎ", "CAM", "VÀNG", "XANH LÁ", "XANH LAM",
                "TÍM", "TRẮNG", "ĐEN", "XÁM", "HỒNG", "NÂU");
        for (String answer : question.getAnswers()) {
            assertTrue(answer, words.contains(answer) || answer.matches("\\d+"));
        }
        answer(game, true).performClick();
        assertEquals("1", text(game.findViewById(R.id.tvScore)));
    }
}
