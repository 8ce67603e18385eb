/*
 * Robolectric tests of swipe-back on the item screen. drag feeds a sequence of touch events to the
 * window's decor view, and each test then checks whether the activity is finishing.
 */
package com.cyvano.minecrafte;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SwipeBackTest extends AppTestBase {

    private ItemDetailActivity openItem() throws Exception {
        return openTopTenItem(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Drags along y = 200 through the given x positions, stepMs apart, and lets the slide end. */
    private static void drag(Activity activity, long stepMs, int... xs) {
        View decor = activity.getWindow().getDecorView();
        long t = 1000;
        // The loop sends one more event than there are positions: down at the first x, moves
        // through the rest and up at the last. For 5, 20, 60, 100, 140 that is six events.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int x = xs[Math.min(i, xs.length - 1)];
            // Event times grow by stepMs from the down time, so 1000 gives a slow drag and 16 a
            // fast one.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMs, action, x, 200, 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aDragFromTheLeftEdgeClosesTheScreenAndOneFromElsewhereDoesNot() throws Exception {
        ItemDetailActivity item = openItem();
        drag(item, 1000, 100, 120, 160, 200, 240, 280);
        assertFalse(item.isFinishing());
        // Started at x 5, at the left edge, and carried to 280, the drag closes the screen.
        drag(item, 1000, 5, 20, 60, 120, 160, 200);
        assertTrue(item.isFinishing());
    }

    @Test
    public void aShortEdgeDragSlidesBackUnlessFlung() throws Exception {
        ItemDetailActivity item = openItem();
        drag(item, 1000, 5, 20, 60, 100, 140);
        assertFalse(item.isFinishing());
        // The same short path at 16 ms steps is fast enough to count as a fling, so the screen
        // closes.
        drag(item, 16, 5, 20, 60, 100, 140);
        assertTrue(item.isFinishing());
    }
}
