/*
 * Plays the game activity under Robolectric, started from the Intent that the home screen's play
 * button yields, with the main looper idled by hand so timers and posted work run only when a test
 * moves the clock. Helpers share the play field set by fromHome, so fromHome runs first. A right
 * fling answers that the equation is true and a left fling that it is false; scoreAndMiss chains
 * correct answers and one wrong one to end a game at a chosen score.
 */
package com.zenveza.infinite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The game as the home screen starts it: rounds, swipes, game over, best score, the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private game play;

    @Before
    public void setUp() {
        TestApp.fakeMedia();
    }

    /** Stores a player with that best score and presses play on the home screen. */
    private ActivityController<game> fromHome(int storedBest, boolean vibrationOn) {
        TestApp.storePlayer("Ann", storedBest);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Vibration is switched off through the settings overlay before play is pressed, so the
        // choice reaches the game in the play Intent; the controller comes back uncreated so a
        // test can drive each lifecycle step.
        if (!vibrationOn) {
            home.findViewById(R.id.settings_btn).performClick();
            home.findViewById(R.id.vibration_btn).performClick();
            home.onBackPressed();
        }
        ActivityController<game> controller = Robolectric.buildActivity(game.class, TestApp.click(home, R.id.play));
        play = controller.get();
        return controller;
    }

    private void startRound(int storedBest, boolean vibrationOn) {
        fromHome(storedBest, vibrationOn).setup();
        // Zero milliseconds still runs the tasks already due on the main looper before the test
        // looks at the round.
        idleFor(0);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int visibility(int id) {
        return TestApp.visibility(play, id);
    }

    private String text(int id) {
        return TestApp.text(play, id);
    }

    private boolean equationIsTrue() {
        String[] parts = text(R.id.equation).split(" ");
        // Expects the form "a + b = c" split on spaces, so the numbers sit at parts 0, 2 and 4; "3
        // + 4 = 7" gives 7 == 7 and counts as true.
        return Integer.parseInt(parts[0]) + Integer.parseInt(parts[2]) == Integer.parseInt(parts[4]);
    }

    private void swipe(boolean right) {
        View root = play.findViewById(R.id.gameLayout);
        // The sign of the 300 sets the fling direction on the listener registered on the game
        // layout.
        TestApp.fling(shadowOf(root).getOnTouchListener(), root, right ? 300 : -300, 20, 100);
    }

    private void scoreAndMiss(int points) {
        for (int i = 0; i < points; i++) {
            swipe(equationIsTrue());
        }
        // The last swipe goes the wrong way, which must end the game with exactly points as the
        // final score.
        swipe(!equationIsTrue());
        assertEquals(View.VISIBLE, visibility(R.id.game_over_screen));
        assertEquals(String.valueOf(points), text(R.id.gamescore));
    }

    private int goldStars() {
        int gold = 0;
        for (int id : new int[] {R.id.star_1, R.id.star_2, R.id.star_3}) {
            ImageView star = play.findViewById(id);
            gold += shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_gold ? 1 : 0;
        }
        return gold;
    }

    @Test
    public void firstRoundStartsOnceWhenTheInterstitialLoads() {
        ActivityController<game> controller = fromHome(0, true).create();
        // Before start the round waits on the interstitial, so the loading view covers an
        // invisible equation.
        assertEquals(View.VISIBLE, visibility(R.id.loading_view));
        assertEquals(View.INVISIBLE, visibility(R.id.equation));

        controller.start().resume().visible();
        idleFor(0);
        assertEquals(View.GONE, visibility(R.id.loading_view));
        assertEquals(View.VISIBLE, visibility(R.id.equation));
        assertTrue(play.bgMusic.isPlaying());

        // The 10-second fallback must not deal a second round, which would start a new timer.
        CountDownTimer firstRound = play.roundTimer;
        // Eleven seconds passes the 10-second fallback and also lets the unanswered round run out,
        // which shows game over.
        idleFor(11_000);
        assertSame(firstRound, play.roundTimer);
        assertEquals(View.VISIBLE, visibility(R.id.game_over_screen));

        // Coming back to the finished game must not let a swipe score behind the overlay.
        controller.pause().resume();
        swipe(equationIsTrue());
        assertEquals("0", text(R.id.score));
        assertEquals(View.VISIBLE, visibility(R.id.game_over_screen));
    }

    @Test
    public void withoutNetworkTheRoundStartsAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the round start during setup with no ad object at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fromHome(0, true).setup();

        assertEquals(View.VISIBLE, visibility(R.id.equation));
        assertEquals(View.GONE, visibility(R.id.loading_view));
        assertNull(play.interstitialAd);
        assertTrue(play.bgMusic.isPlaying());

        // The 10-second fallback must not deal a round behind a game that already ended.
        scoreAndMiss(0);
        idleFor(10_000);
        assertEquals(View.VISIBLE, visibility(R.id.game_over_screen));
    }

    @Test
    public void gameOverShowsTheInterstitialAndTheNextLoadsANewOne() {
        startRound(0, true);
        scoreAndMiss(0);
        // At game over the ad is still loaded and no reload is pending; 250 ms later it is no
        // longer loaded and a reload is flagged.
        assertTrue(play.interstitialAd.isLoaded());
        assertFalse(play.needsAdReload);

        idleFor(250);
        assertFalse(play.interstitialAd.isLoaded());
        assertTrue(play.needsAdReload);

        // The next game over, after playAgain, clears the flag and leaves a freshly loaded ad.
        play.findViewById(R.id.playAgain).performClick();
        scoreAndMiss(0);
        idleFor(250);
        assertFalse(play.needsAdReload);
        assertTrue(play.interstitialAd.isLoaded());
    }

    @Test
    public void swipesThatFollowTheIntroScore() {
        startRound(0, true);
        assertTrue(text(R.id.equation).matches("\\d+ \\+ \\d+ = \\d+"));
        ProgressBar timer = play.findViewById(R.id.game_timer_bar);
        assertEquals(100, timer.getProgress());
        idleFor(500);
        assertTrue(timer.getProgress() < 100);

        boolean sawTrue = false;
        boolean sawFalse = false;
        // Up to 60 answers, stopping once both a true and a false equation have appeared, since
        // either could come first.
        for (int score = 1; score <= 60 && !(sawTrue && sawFalse); score++) {
            boolean isTrue = equationIsTrue();
            sawTrue |= isTrue;
            sawFalse |= !isTrue;
            swipe(isTrue);
            assertEquals(String.valueOf(score), text(R.id.score));
            // A new round restarts the one-second timer.
            idleFor(600);
            assertEquals(View.GONE, visibility(R.id.game_over_screen));
        }
        assertTrue(sawTrue && sawFalse);
    }

    @Test
    public void aMissEndsTheRoundWithVibrationSoundAndStars() {
        startRound(0, true);
        scoreAndMiss(4);
        // A miss with vibration on vibrates for 500 ms and plays the incorrect sound; a score of 4
        // earns no gold star.
        assertEquals(500, shadowOf(play.vibrator).getMilliseconds());
        assertTrue(play.incorrectSound.isPlaying());
        assertEquals(0, goldStars());

        // Pairs of final score and expected gold stars, each played in a fresh game after
        // playAgain resets the score to "0".
        int[][] scoresAndStars = {{5, 1}, {15, 2}, {30, 3}};
        for (int[] scoreAndStars : scoresAndStars) {
            play.findViewById(R.id.playAgain).performClick();
            assertEquals("0", text(R.id.score));
            assertEquals(View.GONE, visibility(R.id.game_over_screen));
            scoreAndMiss(scoreAndStars[0]);
            assertEquals(scoreAndStars[1], goldStars());
        }
    }

    @Test
    public void onlyABetterScoreIsStoredAsBest() {
        // Stored best 3 with vibration off: 5 beats it and is stored as "Ann:5", then 2 leaves
        // both the label and the stored row at 5.
        startRound(3, false);
        scoreAndMiss(5);
        assertFalse(shadowOf(play.vibrator).isVibrating());
        assertEquals("best: 5", text(R.id.bestscore));
        assertEquals("Ann:5", TestApp.storedPlayer());

        play.findViewById(R.id.playAgain).performClick();
        scoreAndMiss(2);
        assertEquals("best: 5", text(R.id.bestscore));
        assertEquals("Ann:5", TestApp.storedPlayer());
    }

    @Test
    public void homeAndBackReturnWithTheChoices() {
        startRound(0, false);
        // The home Intent carries both choices back, music on and vibration off, and the game
        // finishes.
        Intent home = TestApp.click(play, R.id.back_home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("music_status", false));
        assertFalse(home.getBooleanExtra("vibration_status", true));
        assertTrue(play.isFinishing());

        fromHome(0, true).setup();
        play.onBackPressed();
        home = shadowOf(play).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("vibration_status", false));
        assertTrue(play.isFinishing());
    }
}
