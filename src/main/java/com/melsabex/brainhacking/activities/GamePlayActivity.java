/*
 * Runs one quiz session: each level shows a randomly chosen item's image during a countdown, then
 * hides it and shows a question about it with two or four answer buttons. A correct answer adds a
 * point and starts the next level. A wrong answer, or the question countdown running out, ends the
 * game, saves a new best score in SecurePreferences, submits the score to the Games leaderboard
 * when signed in, and opens a dialog for replay, the leaderboard or sharing a screenshot. One
 * Handler drives the updateTime ticks and the back-press window, so clearing its callbacks stops
 * both.
 */
package com.melsabex.brainhacking.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.melsabex.brainhacking.R;
import com.melsabex.brainhacking.classes.Item;
import com.melsabex.brainhacking.classes.Keys;
import com.melsabex.brainhacking.classes.Question;
import com.melsabex.brainhacking.helpers.AdMobHelper;
import com.melsabex.brainhacking.helpers.SoundHelper;
import com.melsabex.brainhacking.helpers.ToastWithCenterText;
import com.securepreferences.SecurePreferences;
import com.melsabex.brainhacking.widget.CircularProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePlayActivity extends BaseGameActivity {
    /**
     * Read from SecurePreferences under "RemoveAds"; when true, no banner is loaded, newLevel
     * loads no interstitial, and gameOver skips the played-games counter.
     */
    private boolean IS_REMOVE_ADS;

    private ArrayList<Item> mItems = new ArrayList<Item>();
    /**
     * Score kept as Base64 text of its decimal digits; read and write it only through getScore and
     * setScore, which do the encoding.
     */
    private String mEncodedScore = "MA==";
    /**
     * Remaining ticks of the current phase; each tick is 50 ms, so 100 counts down through 101
     * ticks, about 5 seconds.
     */
    private int mDuration = 100;
    /**
     * Tells onResume whether to repost updateTime; set by image-phase ticks and cleared when the
     * game ends.
     */
    private boolean isTimerOn = false;
    /**
     * True while the image is shown; false once updateTime switches to the question phase.
     */
    private boolean isViewingImage = false;
    /**
     * True for 2 seconds after a first back press; a second press in that window leaves the
     * activity.
     */
    private boolean isBacking = false;

    private Question mCurrentQuestion;

    private Button btnBack;
    private Button btnA;
    private Button btnB;
    private Button btnC;
    private Button btnD;
    private TextView tvScore;
    private TextView tvTime;
    private TextView tvQuestion;
    private CircularProgressBar cpbTime;
    private ImageView img;
    private TableLayout layoutQuestion;
    private InterstitialAd interstitialAd;

    private Handler handler;

    /**
     * Base64-decodes mEncodedScore, reads the bytes as UTF-8 and parses the result as an int.
     */
    private int getScore() {
        byte[] data = Base64.decode(mEncodedScore, Base64.DEFAULT);
        String strScore = null;
        try {
            strScore = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(strScore);
    }

    /**
     * Stores the decimal string of val as Base64, so setScore(12) followed by getScore() gives 12
     * back.
     */
    private void setScore(int val) {
        String strVal = String.valueOf(val);
        mEncodedScore = Base64.encodeToString(strVal.getBytes(), Base64.DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_game_play);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnA = (Button) findViewById(R.id.btnA);
        btnB = (Button) findViewById(R.id.btnB);
        btnC = (Button) findViewById(R.id.btnC);
        btnD = (Button) findViewById(R.id.btnD);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        cpbTime = (CircularProgressBar) findViewById(R.id.cpbTime);
        img = (ImageView) findViewById(R.id.img);
        layoutQuestion = (TableLayout) findViewById(R.id.layoutQuestion);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnA.setOnClickListener(answerListener);
        btnB.setOnClickListener(answerListener);
        btnC.setOnClickListener(answerListener);
        btnD.setOnClickListener(answerListener);

        // Sets the static asset path, AssetManager and Resources on Item before getData and
        // newLevel build items and load their images.
        Item.setAssetBasePath("gfx/");
        Item.setAssetManager(getAssets());
        Item.setResources(getResources());

        // Get data from Assets
        try {
            // On an exception the stack trace is printed and mItems keeps its previous value.
            mItems = getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Init
        handler = new Handler();

        // Start
        newLevel();

        // The ad choice is read from encrypted preferences; the banner is hidden when ads are
        // removed, otherwise brought to the front and loaded.
        IS_REMOVE_ADS = new SecurePreferences(this).getBoolean("RemoveAds", false);
        if (IS_REMOVE_ADS) {
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.adView).bringToFront();
            AdMobHelper.loadBannerAd((AdView) findViewById(R.id.adView));
        }

        // With zero automatic attempts this screen does not sign in on its own; sign-in starts
        // from the leaderboard button's beginUserInitiatedSignIn.
        getGameHelper().setMaxAutoSignInAttempts(0);
    }
    @Override
    protected void onPause() {
        // Stops the countdown while paused. onResume reposts updateTime only if isTimerOn, so the
        // remaining mDuration carries on where it stopped. A pending back-press reset still runs.
        handler.removeCallbacks(updateTime);
        super.onPause();
    }
    @Override
    protected void onResume() {
        // After game over isTimerOn is false, so resuming leaves the stopped countdown alone.
        if (isTimerOn) {
            handler.post(updateTime);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A second press within the window first clears every pending Handler callback, so no
        // timer tick or game over fires after the activity closes.
        if (isBacking) {
            handler.removeCallbacksAndMessages(null);
            super.onBackPressed();
        } else {
            isBacking = true;
            // Reopens the window after 2 seconds; the toast tells the player to press back again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBacking = false;
                }
            }, 2000);
            ToastWithCenterText.show(this, getString(R.string.exit_message), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads the Base64-encoded asset, decodes it to JSON of the form {"data":[{"filename",
     * "objects":[{"name", "colors":[...], "counts":[...]}]}]}, and builds one Item per entry with
     * its list of Objects. Returns null if the asset cannot be read.
     */
    private ArrayList<Item> getData() throws Exception {
        ArrayList<Item> items = new ArrayList<Item>();
        // Any language other than "vi" selects en.dat; the same flag is passed to every Item and
        // Object built here.
        boolean isEnglish = !Locale.getDefault().getLanguage().equals("vi");
        String filename = isEnglish ? "en.dat" : "vi.dat";

        //////////////////////////////////////////////////////////////////////////////////////////
        // Read file
        //////////////////////////////////////////////////////////////////////////////////////////

        String encodedJson = null;
        try {
            InputStream is = getAssets().open(filename);

            // The buffer is sized from available() and filled by one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            encodedJson = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The file holds Base64 text, so it is decoded to bytes before being read as UTF-8 JSON.
        byte[] data = Base64.decode(encodedJson, Base64.DEFAULT);

        //////////////////////////////////////////////////////////////////////////////////////////
        // Parse json
        //////////////////////////////////////////////////////////////////////////////////////////

        String decodedJson = new String(data, "UTF-8");

        JSONArray array = new JSONObject(decodedJson).getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);

            JSONArray objects = item.getJSONArray("objects");
            ArrayList<com.melsabex.brainhacking.classes.Object> objs = new ArrayList<com.melsabex.brainhacking.classes.Object>();

            for (int j = 0; j < objects.length(); j++) {
                JSONObject o = objects.getJSONObject(j);

                ArrayList<String> colors = new ArrayList<String>();
                JSONArray jsonColors = o.getJSONArray("colors");
                for (int k = 0; k < jsonColors.length(); k++) {
                    colors.add(jsonColors.getString(k));
                }

                ArrayList<String> counts = new ArrayList<String>();
                JSONArray jsonCounts = o.getJSONArray("counts");
                for (int k = 0; k < jsonCounts.length(); k++) {
                    counts.add(jsonCounts.getString(k));
                }

                // Each colors and counts entry is kept as a string, in file order.
                objs.add(new com.melsabex.brainhacking.classes.Object(
                        o.getString("name"),
                        colors,
                        counts,
                        isEnglish));
            }

            items.add(new Item(item.getString("filename"), objs, isEnglish));
        }

        return items;
    }

    /**
     * Starts a level in the image phase: picks a random item, asks it for a question, fills the
     * answer buttons and starts the tick chain with mDuration reset to 100.
     */
    private void newLevel() {
        // A fresh interstitial is requested each level so one may be loaded by the time gameOver
        // wants to show it.
        if (!IS_REMOVE_ADS) {
            interstitialAd = AdMobHelper.loadInterstitialAd(
                    GamePlayActivity.this,
                    getString(R.string.popup_ad_unit_id));
        }
        img.setVisibility(View.VISIBLE);
        layoutQuestion.setVisibility(View.INVISIBLE);

        Random random = new Random();
        // Items are picked uniformly with replacement, so the same item can come up on consecutive
        // levels.
        Item item = mItems.get(random.nextInt(mItems.size()));
        mCurrentQuestion = item.generateQuestion();

        try {
            img.setImageDrawable(item.getImage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDuration = 100;
        tvQuestion.setText(mCurrentQuestion.getContent());
        List<String> answers = mCurrentQuestion.getAnswers();
        // Exactly two answers hide C and D; any other count fills all four buttons from the first
        // four answers.
        if (answers.size() == 2) {
            btnC.setVisibility(View.INVISIBLE);
            btnD.setVisibility(View.INVISIBLE);
            btnA.setText(answers.get(0));
            btnB.setText(answers.get(1));
        } else {
            btnC.setVisibility(View.VISIBLE);
            btnD.setVisibility(View.VISIBLE);
            btnA.setText(answers.get(0));
            btnB.setText(answers.get(1));
            btnC.setText(answers.get(2));
            btnD.setText(answers.get(3));
        }
        isViewingImage = true;
        // The first tick runs right away; updateTime then reschedules itself every 50 ms.
        handler.post(updateTime);
    }

    /**
     * Ends the round: stops input, updates the stored best, plays a win or lose sound, submits the
     * score, shows the result dialog and every third game tries an interstitial.
     */
    private void gameOver() {
        isTimerOn = false;
        btnA.setClickable(false);
        btnB.setClickable(false);
        btnC.setClickable(false);
        btnD.setClickable(false);
        btnBack.setClickable(false);
        SecurePreferences sp = new SecurePreferences(this);
        SecurePreferences.Editor editor = sp.edit();
        int best = sp.getInt(Keys.BEST, 0);
        // A negative stored best is treated as 0, so any positive score replaces it.
        if (best < 0) {
            best = 0;
        }
        int score = getScore();
        // The best is written only when strictly beaten; a tie plays the lose sound and leaves the
        // stored value as it is.
        if (score > best) {
            SoundHelper.playSound(getBaseContext(), R.raw.win);
            best = score;
            editor.putInt(Keys.BEST, best);
            editor.apply();
        } else {
            SoundHelper.playSound(getBaseContext(), R.raw.lose);
        }
        if (isSignedIn()) {
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_high_scores), score);
        }

        // The dialog cannot be dismissed by touching outside it; back cancels it, which finishes
        // the activity.
        final Dialog dialog = new Dialog(GamePlayActivity.this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_game_over);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvScore = (TextView) dialog.findViewById(R.id.tvScore);
        TextView tvBest = (TextView) dialog.findViewById(R.id.tvBest);
        Button btnPlayAgain = (Button) dialog.findViewById(R.id.btnPlayAgain);
        Button btnLeaderboard = (Button) dialog.findViewById(R.id.btnLeaderboard);
        Button btnShare = (Button) dialog.findViewById(R.id.btnShare);

        tvScore.setText(String.valueOf(score));
        tvBest.setText(String.valueOf(best));

        btnPlayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay resets the score and label to zero, starts a new level and makes the
                // buttons disabled at game over clickable again.
                dialog.dismiss();
                setScore(0);
                GamePlayActivity.this.tvScore.setText("0");
                newLevel();
                btnA.setClickable(true);
                btnB.setClickable(true);
                btnC.setClickable(true);
                btnD.setClickable(true);
                btnBack.setClickable(true);
            }
        });
        btnLeaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in, it opens the leaderboard; otherwise it only starts sign-in, and
                // onSignInSucceeded then submits the current score.
                if (isSignedIn())
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                            getApiClient(), getString(R.string.leaderboard_high_scores)), 0);
                else
                    beginUserInitiatedSignIn();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is written to a fixed name on external storage, so each share
                // overwrites the previous file.
                File file = new File(Environment.getExternalStorageDirectory(), "screenshot.jpg");
                if (!saveScreenWithDialogToFile(dialog, file)) {
                    return;
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareIntent.setType("image/jpeg");

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                GamePlayActivity.this.finish();
            }
        });

        dialog.show();

        // The counter in preferences counts finished games between interstitials.
        if (!IS_REMOVE_ADS) {
            int played = sp.getInt(Keys.PLAYED, 0);

            // With a stored value of 2 this game makes 3: a loaded ad is shown and the counter
            // reset to 0. If the ad is not loaded, a new one is requested and nothing is written,
            // so the stored 2 makes the next game try again.
            if (++played == 3) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    editor.putInt(Keys.PLAYED, 0);
                    editor.apply();
                } else {
                    interstitialAd = AdMobHelper.loadInterstitialAd(this, getString(R.string.popup_ad_unit_id));
                }
            } else {
                editor.putInt(Keys.PLAYED, played);
                editor.apply();
            }
        }
    }

    /**
     * Composites the dialog, centred, over the activity screen into one JPEG at quality 100. Each
     * bitmap is taken while its drawing cache is enabled. Returns false when the file can't be
     * written.
     */
    public boolean saveScreenWithDialogToFile(Dialog dialog, File file){
        // Capture the activity's screen
        View vScreen = this.findViewById(android.R.id.content).getRootView();
        // The drawing cache is on only long enough to copy it; createBitmap makes a separate
        // bitmap that stays valid after the cache is turned off.
        vScreen.setDrawingCacheEnabled(true);
        Bitmap bScreen = Bitmap.createBitmap(vScreen.getDrawingCache());
        vScreen.setDrawingCacheEnabled(false);

        // Capture the dialog
        View vDialog = dialog.getWindow().getDecorView();
        vDialog.setDrawingCacheEnabled(true);
        Bitmap bDialog = Bitmap.createBitmap(vDialog.getDrawingCache());
        vDialog.setDrawingCacheEnabled(false);

        // The output has the screen's size and config, so the part of the dialog outside the
        // screen is clipped.
        Bitmap bOutput = Bitmap.createBitmap(bScreen.getWidth(), bScreen.getHeight(), bScreen.getConfig());
        Canvas canvas = new Canvas(bOutput);
        canvas.drawBitmap(bScreen, new Matrix(), null);
        // Centres the dialog: a 1080x1920 screen with an 800x600 dialog shifts the canvas by (140,
        // 660).
        canvas.translate(
                bScreen.getWidth() / 2 - bDialog.getWidth() / 2,
                bScreen.getHeight() / 2 - bDialog.getHeight() / 2);
        canvas.drawBitmap(bDialog, new Matrix(), null);

        // Both sources are already drawn into bOutput, so they are recycled before the file write.
        bScreen.recycle();
        bDialog.recycle();

        try {
            FileOutputStream out = new FileOutputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG is encoded into memory first and written to the file in one call; bOutput
            // is recycled only on success.
            bOutput.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            out.write(bos.toByteArray());
            out.close();
            bOutput.recycle();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the pressed button's text with the right answer, so answers are matched by their
     * displayed strings.
     */
    private View.OnClickListener answerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String answer =  ((Button)v).getText().toString();

            if (answer.equals(mCurrentQuestion.getRightAnswer())) {
                int score = getScore() + 1;
                setScore(score);
                tvScore.setText(String.valueOf(score));
                // Clears the running tick chain before newLevel posts a new one, so two chains
                // never tick at once.
                handler.removeCallbacksAndMessages(null);
                newLevel();
            } else {
                // Stopping the ticks first keeps updateTime from calling gameOver a second time.
                handler.removeCallbacksAndMessages(null);
                gameOver();
            }
        }
    };

    /**
     * Ticks every 50 ms through two phases, each counting mDuration from 100 below zero. The image
     * phase then hides the image, shows the question and restarts at 100; the question phase then
     * ends the game.
     */
    private Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            if (isViewingImage) {
                // After the tick at 0, mDuration is -1 and the phase switches on the next run, 50
                // ms later.
                if (mDuration < 0) {
                    isViewingImage = false;
                    img.setVisibility(View.INVISIBLE);
                    layoutQuestion.setVisibility(View.VISIBLE);
                    // The post runs the question phase's first tick at once, with the label still
                    // showing the count shown last.
                    mDuration = 100;
                    handler.post(updateTime);
                } else {
                    isTimerOn = true;
                    // The seconds label shows mDuration / 20, changing at 100, 80, 60, 40, 20 and
                    // 0 to read 5, 4, 3, 2, 1, 0.
                    if (mDuration % 20 == 0) {
                        tvTime.setText(String.valueOf(mDuration / 20));
                    }
                    cpbTime.setProgress(mDuration);
                    --mDuration;
                    handler.postDelayed(this, 50);
                }
            } else {
                if (mDuration < 0) {
                    // The tick chain is not reposted here, so it ends with this game over.
                    isTimerOn = false;
                    GamePlayActivity.this.gameOver();
                } else {
                    // Ticks are 50 ms, so the seconds label changes every 20 ticks
                    if (mDuration % 20 == 0) {
                        tvTime.setText(String.valueOf(mDuration / 20));
                    }
                    cpbTime.setProgress(mDuration);
                    --mDuration;
                    handler.postDelayed(this, 50);
                }
            }
        }
    };

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {
        // Submits the current session's score as soon as sign-in succeeds.
        Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_high_scores), getScore());
    }
}
