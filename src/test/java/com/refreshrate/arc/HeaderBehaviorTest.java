/*
 * Drives the main screen's CoordinatorLayout with made-up touches at x 50. After each step it
 * checks the header's top, and checks that the switches' container starts exactly at the header's
 * bottom. Each touch advances one shared clock and idles the main looper, so the behaviors react
 * before any assertion runs. The fields are read from a fresh, fully set-up activity for each
 * test, and that activity is destroyed after the test.
 */
package com.refreshrate.arc;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The header's drag, fling and settle, and the switches' container below it, with
 * touches sent to the main screen's CoordinatorLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderBehaviorTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so layout has run and
     * the measurements read below are real.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final View header = controller.get().findViewById(R.id.header);
    private final View container = (View) controller.get().primarySwitch.getParent();
    private final CoordinatorLayout parent = (CoordinatorLayout) header.getParent();
    private final int height = header.getHeight();
    /**
     * A move must exceed this distance before a drag begins, which is why drag moves by slop + 1.
     */
    private final int slop = ViewConfiguration.get(header.getContext()).getScaledTouchSlop();
    /**
     * Event times always increase, so velocity tracking sees real intervals between events.
     */
    private long time = SystemClock.uptimeMillis();

    @After
    public void destroy() {
        controller.destroy();
    }

    /**
     * Each event uses its own time as the down time. Idling afterwards runs whatever the event
     * posted, such as animations or relayout.
     */
    private void touch(int action, int y, long after) {
        time += after;
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Presses at y 100 and moves past the slop (up, or down for a negative dy); then each finger
     * position in ys follows, 10 ms apart.
     */
    private void drag(int dy, int... ys) {
        touch(MotionEvent.ACTION_DOWN, 100, 0);
        // A positive dy moves the finger up. For example, with a slop of 8 the finger moves from
        // 100 to 91, which starts the drag without moving the header yet.
        touch(MotionEvent.ACTION_MOVE, 100 - Integer.signum(dy) * (slop + 1), 10);
        for (int y : ys) {
            touch(MotionEvent.ACTION_MOVE, y, 10);
        }
    }

    /**
     * Holds the finger still, lifts it, and lets the settle animation, not the release, move the
     * header.
     */
    private void releaseSlowly(int y) {
        // Holding still for 500 ms brings the tracked velocity to zero, so the release that
        // follows is not a fling.
        touch(MotionEvent.ACTION_MOVE, y, 500);
        int top = header.getTop();
        // No idle follows this event. The unchanged top therefore proves that the release itself
        // moves nothing, and only the animation run by idleFor does.
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 50, y, 0));
        assertEquals(top, header.getTop());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertHeaderTop(int top) {
        assertEquals(top, header.getTop());
        assertEquals(header.getBottom(), container.getTop());
    }

    @Test
    public void containerFillsTheParentBelowTheHeader() {
        assertHeaderTop(0);
        // The container spans the whole parent, so it can still fill the screen once the header is
        // hidden.
        assertEquals(parent.getHeight(), container.getHeight());
    }

    @Test
    public void dragMovesTheHeaderWithTheFingerAndTheContainerFollows() {
        // start is where the finger sits after crossing the slop. Moving it 100 px further up
        // should move the header up by exactly 100.
        int start = 100 - slop - 1;
        drag(1, start - 100);
        assertHeaderTop(-100);
    }

    @Test
    public void dragIsClampedBetweenShownAndHidden() {
        int start = 100 + slop + 1;
        // Dragging down while the header is fully shown must leave it at 0.
        drag(-1, start + 100);
        assertHeaderTop(0);
        // Dragging 300 px up overshoots the hidden end for a header shorter than that, so the top
        // must stop at -height.
        touch(MotionEvent.ACTION_MOVE, start - 300, 10);
        assertHeaderTop(-height);
    }

    @Test
    public void quickFlingUpHidesTheHeader() {
        // 40 px up in 20 ms: short of half the header, so only the fling can hide it.
        drag(1, 63, 43);
        // Lifting 5 ms after a fast move leaves a high upward velocity, which is what hides the
        // header.
        touch(MotionEvent.ACTION_UP, 43, 5);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertHeaderTop(-height);
        assertEquals(0, container.getTop());
    }

    @Test
    public void slowReleaseSettlesAtTheNearerEndAndKeepsItOnRelayout() {
        int start = 100 - slop - 1;
        // With a height of 200, the header's offset becomes -99, which is above -100, so it
        // settles shown. The second drag reaches -101 and settles hidden.
        drag(1, start - height / 2 + 1);
        releaseSlowly(start - height / 2 + 1);
        assertHeaderTop(0);
        drag(1, start - height / 2 - 1);
        releaseSlowly(start - height / 2 - 1);
        assertHeaderTop(-height);
        // A fresh layout pass must keep the settled offset rather than reset the header to 0.
        parent.requestLayout();
        shadowOf(getMainLooper()).idle();
        assertHeaderTop(-height);
    }

    @Test
    public void touchWithinTheSlopLeavesTheHeaderAndOpensTheModeDialog() {
        // A move of exactly slop pixels is not past the slop, so no drag starts. The release then
        // counts as a click on the header, which opens the mode dialog.
        touch(MotionEvent.ACTION_DOWN, 100, 0);
        touch(MotionEvent.ACTION_MOVE, 100 - slop, 10);
        touch(MotionEvent.ACTION_UP, 100 - slop, 10);
        assertHeaderTop(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
