/*
 * Turns touch events on a view into four directional swipe callbacks. onTouch feeds every event to
 * a GestureDetector, and its inner listener classifies each fling. The four onSwipe methods are
 * empty here and are for subclasses to override.
 */
package com.lannelix.fashuobao.ui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener (Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    
    public void onSwipeRight() {
        
    }

    public void onSwipeLeft() {
        
    }

    public void onSwipeTop() {
        
    }

    public void onSwipeBottom() {
        
    }
    
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        
        private static final int SWIPE_THRESHOLD = 100;
        private static final int VELOCITY_THRESHOLD = 100;

        /**
         * onTouch returns what the detector returns, and a false on the down event would stop the
         * view from receiving the rest of the gesture, so no fling would ever be seen.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger travel decides the direction. For example, dx = 150 and
                // dy = -40 at velocityX 300 counts as horizontal; it passes both thresholds of
                // 100, and since dx > 0 it calls onSwipeRight.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                }
                else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }
}
