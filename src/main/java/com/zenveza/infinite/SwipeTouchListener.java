/*
 * Turns touches on a view into left and right swipe callbacks. onTouch passes each event to a
 * GestureDetector, whose inner listener sorts out flings and calls onSwipeRight or onSwipeLeft,
 * and subclasses override these to react.
 */
package com.zenveza.infinite;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeDetector());
    }

    // Hooks for subclasses to react to horizontal swipes
    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    private final class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event claims the gesture, so the view keeps getting the
            // move and up events the detector needs to see a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean resultBool = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Horizontal movement must beat vertical movement, then pass both thresholds. A
                // fling 150 px right and 40 px down at 800 px/s counts as a right swipe, but one
                // only 80 px right does not. True is returned only when a callback fired.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        resultBool = true;
                    }
                }
            } catch (Exception exception) {
                // Any exception is printed, and the fling is then reported as not handled.
                exception.printStackTrace();
            }
            return resultBool;
        }
    }
}
