/*
 * Opens the intro from the home screen's help overlay and walks its four pages with the next and
 * back buttons, checking after each step that the pager, the dot row and the back button agree on
 * the current page.
 */
package com.zenveza.infinite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four-page intro, opened from the home screen's how-to-play button. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private intro screen;
    private ViewPager pager;

    /**
     * Exactly the current page's dot is white, and back is enabled and visible from page 1 on but
     * disabled and invisible on page 0.
     */
    private void assertPage(int page) {
        assertEquals(page, pager.getCurrentItem());
        LinearLayout dots = screen.findViewById(R.id.dots);
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            int colour = ((TextView) dots.getChildAt(i)).getCurrentTextColor();
            assertEquals(i == page, colour == Color.WHITE);
        }
        Button back = screen.findViewById(R.id.backbtn);
        assertEquals(page > 0, back.isEnabled());
        assertEquals(page > 0 ? View.VISIBLE : View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void nextAndBackWalkThePagesAndFinishCloses() {
        TestApp.fakeMedia();
        TestApp.storePlayer("Ann", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.help).performClick();
        Intent opened = TestApp.click(home, R.id.how_to_play_btn);
        // The intro is built from the Intent the how-to-play button yielded, as a launch from home
        // would be.
        screen = Robolectric.buildActivity(intro.class, opened).setup().get();
        pager = screen.findViewById(R.id.viewpager);
        Button next = screen.findViewById(R.id.nextbtn);

        assertEquals(4, pager.getAdapter().getCount());
        // Page 0 is the first child of the pager and shows the welcome text with the guide image.
        View first = pager.getChildAt(0);
        assertEquals("Infinite Math", ((TextView) first.findViewById(R.id.intro_text)).getText().toString());
        assertEquals("welcome to", ((TextView) first.findViewById(R.id.sub_intro_text)).getText().toString());
        ImageView image = first.findViewById(R.id.intro_image);
        assertEquals(R.drawable.guide, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertPage(0);

        next.performClick();
        assertPage(1);
        screen.findViewById(R.id.backbtn).performClick();
        assertPage(0);

        next.performClick();
        next.performClick();
        // On page 2 the button still reads "Next"; only the last page relabels it "Finish", and
        // clicking it there closes the intro.
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertPage(3);
        assertEquals("Finish", next.getText().toString());
        assertFalse(screen.isFinishing());
        next.performClick();
        assertTrue(screen.isFinishing());
    }
}
