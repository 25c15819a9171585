/*
 * Checks that the swipe listener reports a fling only when it is long, fast and mostly horizontal.
 * It sends straight flings built by TestApp.fling to a listener whose overridden callbacks record
 * each direction in a shared list.
 */
package com.zenveza.infinite;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeTouchListenerTest {

    private final List<String> swipes = new ArrayList<>();
    private SwipeTouchListener listener;
    private View view;

    @Before
    public void setUp() {
        listener = new SwipeTouchListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSwipeRight() {
                swipes.add("right");
            }

            @Override
            public void onSwipeLeft() {
                swipes.add("left");
            }
        };
        view = new View(RuntimeEnvironment.getApplication());
    }

    /**
     * Clears earlier records so the result holds only this fling's swipes; it returns the shared
     * list itself, so each assertion must read it before the next call.
     */
    private List<String> fling(float dx, float dy, long durationMs) {
        swipes.clear();
        TestApp.fling(listener, view, dx, dy, durationMs);
        return swipes;
    }

    @Test
    public void countsOnlyLongFastMostlyHorizontalFlings() {
        assertEquals(List.of("right"), fling(150, 40, 100));
        assertEquals(List.of("left"), fling(-150, -40, 100));
        // No swipe here, since the 200 px vertical travel exceeds the 150 px horizontal.
        assertEquals(List.of(), fling(150, 200, 100));
        // Too short at 1800 px/s, then far enough at only 75 px/s.
        assertEquals(List.of(), fling(90, 0, 50));
        assertEquals(List.of(), fling(150, 0, 2000));
    }
}
