/*
 * Runs one play session of a true-or-false addition quiz: each round shows a sum that may be
 * raised by one or two, and the player swipes right if it is correct and left if not, before a
 * one-second timer runs out. onCreate wires views, listeners and ads, then starts the first round
 * when the interstitial loads, at once when offline, or after a ten-second fallback;
 * waitingForStart lets only the first of these start it. A winning swipe scores a point and starts
 * the next round, while a losing swipe or timeout shows the game-over overlay, saves a new best
 * score to Player_Info and rates the score in stars. gameActive gates swipes and is set by rounds,
 * game over and the pause and resume callbacks.
 */
package com.zenveza.infinite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenveza.infinite.db.PlayerDatabaseHelper;

import java.util.Random;

public class game extends AppCompatActivity {

    TextView equationText, scoreText, reloadText, homeText, loadingView;
    TextView bestScoreText, gameScoreText;
    ImageView starImage1, starImage2, starImage3;
    Vibrator vibrator;
    ProgressBar timerBar;
    RelativeLayout gameOverScreen;
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;
    int score;
    String equation;
    LinearLayout backHomeLayout, playAgainLayout, contentLayout, gameOverInfo;
    MediaPlayer bgMusic;
    int answer, rightOperand, leftOperand;
    ConstraintLayout rootLayout;
    CountDownTimer roundTimer;
    /**
     * waitingForStart stays true until the first round starts; needsAdReload is set when an
     * interstitial closes, so the next showAd reloads instead of showing.
     */
    boolean gameActive, musicOn, vibrationOn, adEnabled, waitingForStart, needsAdReload;
    int timeLeft, bestScore;
    MediaPlayer incorrectSound;
    AdView adView;
    InterstitialAd interstitialAd;
    Handler handler;

    /**
     * Used both to decide whether an interstitial is created at all and whether one is scheduled
     * at game over.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * "Right" wins when the shown result is the true sum and "Left" wins when it differs, e.g. 3 +
     * 4 = 8 wins on "Left"; a string matching neither branch does nothing.
     */
    protected void checkAnswer(String swipeDirection) {

        int result = leftOperand + rightOperand;
        if (swipeDirection == "Right") {
            if (result == answer) {
                increaseScore();
                startRound();
            }
            else {
                showGameOver();
            }
        } else if (swipeDirection == "Left") {
            if (result != answer) {
                increaseScore();
                startRound();
            } else {
                showGameOver();
            }
        }
    }
    /**
     * Alternates showing and reloading: after an ad closes, the next game over loads a fresh ad,
     * and the one after shows it if loaded. interstitialAd must exist, which showGameOver checks
     * before scheduling this.
     */
    protected void showAd() {
        if(!needsAdReload) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        else if (needsAdReload) {
            needsAdReload = false;
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
        }
    }
    /**
     * Also serves play again: it hides the overlay, reactivates swipes and draws a new equation,
     * which restarts the timer.
     */
    protected void startRound() {
        // show game UI, hide loading view
        contentLayout.setVisibility(View.VISIBLE);
        timerBar.setVisibility(View.VISIBLE);
        equationText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        gameActive = true;
        gameOverScreen.setVisibility(View.GONE);

        generateEquation();
    }

    /**
     * Operands are redrawn until their sum is at most 11; in half the rounds the shown result is
     * then raised by 1 or 2, so a false equation is always larger than the true sum, e.g. 4 + 5
     * with indicator 1 and randomInt 2 shows 4 + 5 = 11. The operands and shown result are stored
     * for checkAnswer.
     */
    protected void generateEquation() {
        Random rand = new Random();
        int left_operand, right_operand, result;
        do {
            // nextInt(9) + 1 yields 1 to 9.
            left_operand = rand.nextInt((9 - 1) + 1) + 1;
            right_operand = rand.nextInt((9 - 1) + 1) + 1;
            result = left_operand + right_operand;
        }
        while (result > 11);
        int min = 1;
        int max = 2;
        int changeAnswerIndicator = rand.nextInt((max - min) + 1) + min;
        int randomInt = rand.nextInt((max - min) + 1) + min;
        if (changeAnswerIndicator == 1) {
            result = result + randomInt;
        }
        equation = left_operand + " + " + right_operand + " = " + result;
        equationText.setText(equation);
        leftOperand = left_operand;
        rightOperand = right_operand;
        answer = result;
        startTimer();
    }

    /**
     * Reads the high score from the first row, so Player_Info must hold at least one row; the
     * moveToFirst result is not checked.
     */
    protected int loadBestScore() {
        Cursor playerInfo = database.query("Player_Info", null, null, null, null, null, null);
        playerInfo.moveToFirst();
        int bestscore = playerInfo.getInt(playerInfo.getColumnIndex("player_high_score"));
        playerInfo.close();

        return bestscore;
    }

    /**
     * Each round gets one second with a tick every 50 ms; the previous timer is cancelled first so
     * it cannot end the new round, and expiry leads to game over.
     */
    protected void startTimer() {
        timeLeft = 100;
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        timerBar.setProgress(timeLeft);
        roundTimer = new CountDownTimer(1000, 50) {
            @Override
            public void onFinish() {
                timerBar.setProgress(0);
                showGameOver();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft--;
                // The bar scales the tick count by the remaining time, e.g. on the first tick 99 *
                // 950 / 800 = 117 in integer arithmetic; ProgressBar clamps any value above its
                // maximum.
                timerBar.setProgress((int) (timeLeft * millisUntilFinished / (1000 - 200)));
            }
        };
        roundTimer.start();
    }
    /**
     * Back leaves for the main screen the same way the home button does.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        //initialize the database helper
        dbHelper = new PlayerDatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        // The launching intent must carry music_status and vibration_status as Booleans, since
        // they are cast and unboxed here.
        Bundle extras = getIntent().getExtras();

        musicOn = (Boolean) extras.get("music_status");
        vibrationOn = (Boolean) extras.get("vibration_status");
        adEnabled = true;
        needsAdReload = false;
        waitingForStart = true;
        // Cached so showGameOver can compare scores without querying the database.
        bestScore = loadBestScore();

        incorrectSound = MediaPlayer.create(this, R.raw.incorrect);

        equationText = (TextView) findViewById(R.id.equation);
        timerBar = (ProgressBar) findViewById(R.id.game_timer_bar);
        rootLayout = (ConstraintLayout) findViewById(R.id.gameLayout);
        scoreText = (TextView) findViewById(R.id.score);
        gameOverScreen = (RelativeLayout) findViewById(R.id.game_over_screen);
        gameOverInfo = (LinearLayout) findViewById(R.id.game_over_info);
        bestScoreText = (TextView) findViewById(R.id.bestscore);
        gameScoreText = (TextView) findViewById(R.id.gamescore);
        reloadText = (TextView) findViewById(R.id.reload_text);
        homeText = (TextView) findViewById(R.id.home_text);
        starImage1 = (ImageView) findViewById(R.id.star_1);
        starImage2 = (ImageView) findViewById(R.id.star_2);
        starImage3 = (ImageView) findViewById(R.id.star_3);
        backHomeLayout = (LinearLayout) findViewById(R.id.back_home);
        playAgainLayout = (LinearLayout) findViewById(R.id.playAgain);
        loadingView = (TextView) findViewById(R.id.loading_view);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout2);

        Typeface quicksandFont = Typeface.createFromAsset(this.getAssets(), "fonts/segoe.ttf");
        equationText.setTypeface(quicksandFont);

        // A right swipe is checked as "Right" (equation is true) and a left swipe as "Left"
        // (equation is false). Swipes count only while a round is active.
        rootLayout.setOnTouchListener(new SwipeTouchListener(game.this) {
            @Override
            public void onSwipeRight() {
                if (gameActive) {
                    checkAnswer("Right");
                }

            }
            @Override
            public void onSwipeLeft() {
                if (gameActive) {
                    checkAnswer("Left");
                }

            }
        });
        score = 0;

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        backHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        playAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartGame();
            }
        });

        // Created here but started only when the first round starts.
        bgMusic = MediaPlayer.create(this, R.raw.bg_music);
        bgMusic.setLooping(true);

        //ADMOB
        adView = (AdView) findViewById(R.id.game_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // With no network at start there is no interstitial, so the round starts at once and
        // interstitialAd stays null.
        // The music starts with the round in onResume.
        if(isNetworkAvailable()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_01));
            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialAdRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (waitingForStart) {
                        if (musicOn) {
                            bgMusic.start();
                        }
                        startRound();
                        waitingForStart = false;
                    }
                }

                @Override
                public void onAdClosed() {
                    needsAdReload = true;
                }
            });
        }
        else {
            startRound();
            waitingForStart = false;
        }
        // handler delays the interstitial at game over.
        handler = new Handler();
        Handler startGameTimer = new Handler();

        // failsafe in case the interstitial ad doesn't show up
        startGameTimer.postDelayed(new Runnable() {
            public void run() {
                // Whichever start path runs first clears waitingForStart, so the others do
                // nothing.
                if (waitingForStart) {
                    if (musicOn) {
                        bgMusic.start();
                    }
                    startRound();
                    waitingForStart = false;
                }
            }
        }, 10000);

    }
    @Override
    protected void onPause() {
        // While waiting for the first round, nothing has started, so the pause leaves gameActive
        // and the music untouched; otherwise swipes are blocked until resume.
        if (!waitingForStart) {
            gameActive = false;
        }
        if (musicOn && !waitingForStart) {
            bgMusic.pause();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        // A game that ended behind the game-over overlay stays inactive until play again.
        if (!waitingForStart && gameOverScreen.getVisibility() != View.VISIBLE) {
            gameActive = true;
        }
        if (musicOn && !waitingForStart) {
            bgMusic.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Nothing may use the players once released: the round timer stops, and clearing
        // waitingForStart keeps the fallback and a late interstitial from starting the music.
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        waitingForStart = false;
        bgMusic.release();
        incorrectSound.release();
        super.onDestroy();
    }

    /**
     * The interstitial is scheduled 250 ms later only when online and created. Vibration and the
     * sound play only while gameActive is still true, and roundTimer must exist, so a round has to
     * have started first.
     */
    protected void showGameOver() {
        if(isNetworkAvailable() && interstitialAd != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    showAd();
                }
            }, 250);
        }
        if (vibrationOn && gameActive) {
            vibrate();
        }
        if (musicOn && gameActive) {
            incorrectSound.start();
        }
        roundTimer.cancel();
        final Animation show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        gameOverScreen.setVisibility(View.VISIBLE);
        gameOverInfo.startAnimation(show);
        // The new best is saved while bestScore still holds the old value, because saveBestScore
        // matches the row by it.
        if (score > bestScore) {
            bestScoreText.setText("best: " + score);
            saveBestScore();
        } else {
            bestScoreText.setText("best: " + bestScore);
        }
        gameScoreText.setText(String.valueOf(score));
        updateStars();
        gameActive = false;
    }

    protected void increaseScore() {
        score = score + 1;
        scoreText.setText(String.valueOf(score));
    }

    /**
     * Updates the row whose stored score equals the cached best, e.g. best 7 and score 12 run SET
     * player_high_score=12 WHERE player_high_score=7, then caches 12.
     */
    protected void saveBestScore() {
        String updateBestScoreQuery = "UPDATE Player_Info SET player_high_score=" + score + " WHERE player_high_score=" + bestScore;
        database.execSQL(updateBestScoreQuery);
        bestScore = score;
    }

    /**
     * A 500 ms pulse, through VibrationEffect on API 26 and up and the plain duration overload
     * below.
     */
    protected void vibrate() {
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }

    }

    /**
     * Scores 0 to 4 give no stars, 5 to 14 one, 15 to 29 two and 30 or more three; e.g. 20 lights
     * the first two.
     */
    protected void updateStars() {
        int numberOfStars = 0;
        if (score >= 5) {
            if (score >= 5 && score < 15) {
                numberOfStars = 1;
            } else if (score >= 15 && score < 30) {
                numberOfStars = 2;
            } else if (score >= 30) {
                numberOfStars = 3;
            }

        }
        switch (numberOfStars) {
            case 0:
                starImage1.setImageResource(R.drawable.star_empty);
                starImage2.setImageResource(R.drawable.star_empty);
                starImage3.setImageResource(R.drawable.star_empty);
                break;
            case 1:
                starImage1.setImageResource(R.drawable.star_gold);
                starImage2.setImageResource(R.drawable.star_empty);
                starImage3.setImageResource(R.drawable.star_empty);
                break;
            case 2:
                starImage1.setImageResource(R.drawable.star_gold);
                starImage2.setImageResource(R.drawable.star_gold);
                starImage3.setImageResource(R.drawable.star_empty);
                break;
            case 3:
                starImage1.setImageResource(R.drawable.star_gold);
                starImage2.setImageResource(R.drawable.star_gold);
                starImage3.setImageResource(R.drawable.star_gold);
                break;
        }
    }

    /**
     * Hands the current settings back so the main screen keeps them, and finishes so back cannot
     * return to this game.
     */
    protected void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("music_status", musicOn);
        intent.putExtra("vibration_status", vibrationOn);
        startActivity(intent);
        finish();
    }

    /**
     * Resets only the score; the cached best score carries over to the new game.
     */
    protected void restartGame() {
        score = 0;
        scoreText.setText(String.valueOf(score));
        startRound();
    }

}
