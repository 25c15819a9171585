/*
 * Launches the splash screen from the package's launch Intent and waits in real time, idling the
 * main looper, for it to start the home screen and finish; one test checks that the wait lasts at
 * least three seconds, the other that a recreation midway opens home only once.
 */
package com.zenveza.infinite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher opens the splash screen, which hands on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    /** Waits up to 10 s for the splash to start a screen and finish, and returns that screen's intent. */
    private static Intent awaitNext(splash_screen splash) throws InterruptedException {
        long start = System.nanoTime();
        Intent next = null;
        // Polls every 20 ms until a started Intent has been seen and the splash is finishing, or
        // until 10 s (10_000_000_000 ns) pass, after which whatever was caught, possibly null, is
        // returned.
        while ((next == null || !splash.isFinishing()) && System.nanoTime() - start < 10_000_000_000L) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Keeps the first Intent caught, since each getNextStartedActivity call takes it off
            // the list.
            next = next != null ? next : shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void launcherOpensSplashThatStartsHomeAfterThreeSeconds() throws InterruptedException {
        assertEquals(splash_screen.class.getName(), launch.getComponent().getClassName());

        long start = System.nanoTime();
        splash_screen splash = Robolectric.buildActivity(splash_screen.class, launch).setup().get();
        Intent next = awaitNext(splash);

        // 3_000_000_000 ns is three seconds, measured from before the activity was built.
        assertTrue(System.nanoTime() - start >= 3_000_000_000L);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void turningTheDeviceDuringTheWaitOpensHomeOnce() throws InterruptedException {
        ActivityController<splash_screen> controller = Robolectric.buildActivity(splash_screen.class, launch).setup();
        controller.recreate();

        assertEquals(MainActivity.class.getName(), awaitNext(controller.get()).getComponent().getClassName());
        // After the one home Intent is taken, no second start is recorded, so recreating the
        // activity mid-wait did not open home twice.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
