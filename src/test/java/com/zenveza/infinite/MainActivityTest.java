/*
 * Builds the home activity under Robolectric with faked media and checks each overlay and button
 * against the views it changes, the player row read by TestApp.storedPlayer, and the Intents it
 * starts. Without a stored player home opens on name entry; with one it shows the stored high
 * score. Overlays hide the main controls while open, and a back press closes them without
 * finishing the activity.
 */
package com.zenveza.infinite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenveza.infinite.TestApp.text;
import static com.zenveza.infinite.TestApp.visibility;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home screen: name entry, high score, settings, music, how-to-play and the way into the game. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestApp.fakeMedia();
    }

    /**
     * The five main controls must share one visibility: all gone behind an overlay, all visible
     * once it closes.
     */
    private static void assertHomeControls(MainActivity home, int visibility) {
        for (int id : new int[] {R.id.play, R.id.speaker, R.id.settings_btn, R.id.help, R.id.high_score_holder}) {
            assertEquals(visibility, visibility(home, id));
        }
    }

    @Test
    public void firstRunStoresTheNameAndOpensTheIntro() {
        // No player is stored, so home opens on the name-entry screen with play hidden.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(home, R.id.enter_name_screen));
        assertEquals(View.GONE, visibility(home, R.id.play));

        ((EditText) home.findViewById(R.id.user_name)).setText("Ann");
        Intent started = TestApp.click(home, R.id.enter_name);

        // Entering the name stores it with a best of 0 in the "name:score" form and opens the
        // intro at once.
        assertEquals("Ann:0", TestApp.storedPlayer());
        assertEquals(View.GONE, visibility(home, R.id.enter_name_screen));
        assertEquals(View.VISIBLE, visibility(home, R.id.play));
        assertEquals("0", text(home, R.id.high_score_view));
        assertEquals(intro.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void showsTheStoredHighScoreAndResetsIt() {
        TestApp.storePlayer("Ann", 12);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals("12", text(home, R.id.high_score_view));
        assertEquals(View.GONE, visibility(home, R.id.enter_name_screen));

        home.findViewById(R.id.settings_btn).performClick();
        home.findViewById(R.id.reset_score_btn).performClick();
        // Idling the main looper runs any work the reset posted before the stored row and the
        // label are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann:0", TestApp.storedPlayer());
        assertEquals("0", text(controller.get(), R.id.high_score_view));
    }

    @Test
    public void settingsOverlayTogglesVibrationAndClosesOnBack() {
        TestApp.storePlayer("Ann", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settings starts invisible rather than gone; opening it hides all five main controls.
        assertEquals(View.INVISIBLE, visibility(home, R.id.settings_screen));

        home.findViewById(R.id.settings_btn).performClick();
        assertEquals(View.VISIBLE, visibility(home, R.id.settings_screen));
        assertHomeControls(home, View.GONE);

        // Each vibration press flips the value, so two presses return it to "ON".
        home.findViewById(R.id.vibration_btn).performClick();
        assertEquals("OFF", text(home, R.id.vibration_value));
        home.findViewById(R.id.vibration_btn).performClick();
        assertEquals("ON", text(home, R.id.vibration_value));

        // Back closes the overlay and brings the controls back instead of leaving the activity.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(home, R.id.settings_screen));
        assertHomeControls(home, View.VISIBLE);
        assertFalse(home.isFinishing());
    }

    @Test
    public void speakerAndMusicRowSwitchTheMusic() {
        TestApp.storePlayer("Ann", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView speaker = home.findViewById(R.id.speaker);
        // Music starts playing with the activity; the speaker icon and the settings music row
        // toggle the same state, each updating both the icon and the "ON"/"OFF" value.
        assertTrue(home.musicPlayer.isPlaying());

        speaker.performClick();
        assertEquals(R.drawable.mute, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertEquals("OFF", text(home, R.id.music_value));
        assertFalse(home.musicPlayer.isPlaying());

        home.findViewById(R.id.settings_btn).performClick();
        home.findViewById(R.id.music_btn).performClick();
        assertEquals(R.drawable.speaker, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertEquals("ON", text(home, R.id.music_value));
        assertTrue(home.musicPlayer.isPlaying());
    }

    @Test
    public void playStartsTheGameWithTheChoices() {
        TestApp.storePlayer("Ann", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        home.findViewById(R.id.settings_btn).performClick();
        home.findViewById(R.id.vibration_btn).performClick();
        home.onBackPressed();

        // Vibration was switched off first, so the game Intent must carry music on and vibration
        // off; home finishes once play is pressed.
        Intent started = TestApp.click(home, R.id.play);

        assertEquals(game.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("music_status", false));
        assertFalse(started.getBooleanExtra("vibration_status", true));
        assertTrue(home.isFinishing());

        // Destroying home must release its music player, which leaves the shadow player in the END
        // state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(home.musicPlayer).getState());
    }

    @Test
    public void helpOverlayOpensTheIntroAndClosesOnBack() {
        TestApp.storePlayer("Ann", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.help).performClick();
        assertEquals(View.VISIBLE, visibility(home, R.id.how_screen));
        assertHomeControls(home, View.GONE);

        // The how-to-play button inside the help overlay starts the intro, and back still closes
        // the overlay afterwards.
        Intent started = TestApp.click(home, R.id.how_to_play_btn);
        assertEquals(intro.class.getName(), started.getComponent().getClassName());

        home.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(home, R.id.how_screen));
        assertHomeControls(home, View.VISIBLE);
    }
}
