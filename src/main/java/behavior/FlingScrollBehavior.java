/*
 * Lets a CoordinatorLayout child be dragged and flung vertically by changing its top-and-bottom
 * offset. onInterceptTouchEvent starts a drag on ACTION_DOWN inside the child when canDragView
 * allows it, and claims the gesture once a move passes the touch slop. onTouchEvent then scrolls
 * by finger deltas and, on ACTION_UP, starts an OverScroller fling that FlingRunnable advances
 * frame by frame. Pointer id, last y and the velocity tracker are fields shared by both touch
 * methods, and every offset change goes through the overridable setClampedOffset.
 */
package behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;

public abstract class FlingScrollBehavior<V extends View> extends ViewOffsetBehavior<V> {

    /**
     * Each run applies the scroller's current y as an absolute offset and reposts itself on the
     * animation timeline until the fling ends, then calls onFlingFinished once.
     */
    public final class FlingRunnable implements Runnable {

        public final CoordinatorLayout parent;

        public final V layout;

        public FlingRunnable(CoordinatorLayout parent, V layout) {
            this.parent = parent;
            this.layout = layout;
        }

        @Override
        public final void run() {
            // A null layout or scroller stops the loop without calling onFlingFinished.
            if (this.layout != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    FlingScrollBehavior.this.scrollAbsolute(this.parent, this.layout, FlingScrollBehavior.this.scroller.getCurrY());
                    this.layout.postOnAnimation(this);
                } else {
                    FlingScrollBehavior.this.onFlingFinished(this.parent, this.layout);
                }
            }
        }
    }

    /**
     * 滚动器
     */
    public OverScroller scroller;

    /**
     * 是否滑动中
     */
    public boolean isDragging;

    /**
     * 最低滑动阈值，滑动超过该阈值时才会滑动
     */
    public int touchSlop = -1;

    /**
     * 上次的滑动位置
     */
    public int lastTouchY;

    /**
     * 滑动速度追踪
     */
    public VelocityTracker velocityTracker;

    /**
     * 当前的活跃touch事件id
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * 上一次触发动画处理器
     */
    public FlingRunnable flingRunnable;

    public FlingScrollBehavior() {
    }

    public FlingScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parent, V layout, MotionEvent ev) {
        // -1 means the slop has not been read yet; it is fetched from ViewConfiguration on the
        // first intercepted event.
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // A move is claimed only while dragging, with a known pointer, once it exceeds the slop;
        // for example, with a slop of 8 a 10-pixel move intercepts and an 8-pixel move does not.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isDragging) {
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                return false;
            }
            int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                return false;
            }
            int y = (int) ev.getY(pointerIndex);
            int yDiff = Math.abs(y - lastTouchY);
            if (yDiff > touchSlop) {
                lastTouchY = y;
                return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // canDragView returns false by default, so subclasses must override it before any drag
            // can start.
            isDragging = canDragView(layout) && parent.isPointInChildBounds(layout, x, y);
            if (isDragging) {
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                ensureVelocityTracker();
                // A touch that stops a running fling is intercepted at once, so the child receives
                // the rest of the gesture.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout parent, V layout, MotionEvent ev) {
        boolean flung = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }
                int y = (int) ev.getY(pointerIndex);
                // dy is positive when the finger moves up and is subtracted from the offset; for
                // example, offset -100 and a 30-pixel move up give -130, kept between -height and
                // 0 by default.
                int dy = lastTouchY - y;
                lastTouchY = y;
                scrollRelative(parent, layout, dy, getMinScrollOffset(layout), 0);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Velocity is in pixels per second, the unit OverScroller.fling expects.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = velocityTracker.getYVelocity(activePointerId);
                    // The fling range runs from -getMaxScrollOffset to 0, which by default matches
                    // the drag range; for a 600-pixel child that is -600 to 0.
                    int minScrollOffset = -getMaxScrollOffset(layout);
                    // Removing the queued runnable stops an earlier fling from reposting before
                    // the new one starts.
                    if (flingRunnable != null) {
                        layout.removeCallbacks(flingRunnable);
                        flingRunnable = null;
                    }
                    ensureScroller(layout.getContext());
                    scroller.fling(0, getTopAndBottomOffset(),
                            0, Math.round(yVelocity), 0, 0,
                            minScrollOffset, 0);
                    // If the scroller has nothing to animate, onFlingFinished runs right away
                    // instead of posting a runnable.
                    if (scroller.computeScrollOffset()) {
                        flingRunnable = new FlingRunnable(parent, layout);
                        layout.postOnAnimation(flingRunnable);
                    } else {
                        onFlingFinished(parent, layout);
                    }
                    flung = true;
                }
                // 继续执行 ACTION_CANCEL 的重置逻辑
            case MotionEvent.ACTION_CANCEL:
                // Because the tracker is recycled here, the ACTION_UP event is not added a second
                // time at the end of the method.
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Tracking moves to the other pointer, index 1 if index 0 lifted and otherwise
                // index 0, and its y is rounded by adding 0.5.
                final int newIndex = ev.getActionIndex() == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newIndex);
                lastTouchY = (int) (ev.getY(newIndex) + 0.5f);
                break;
            }
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        // Returns true while dragging or when this event started a fling, so the parent keeps
        // delivering the gesture.
        return isDragging || flung;
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void ensureScroller(Context context) {
        if (scroller == null) {
            scroller = new OverScroller(context);
        }
    }

    /**
     * 根据差值偏移
     */
    public final int scrollRelative(CoordinatorLayout parent, V layout, int dy,
                             int minOffset, int maxOffset) {
        return setClampedOffset(parent, layout, getCurrentOffset() - dy,
                minOffset, maxOffset);
    }

    /**
     * 根据绝对值偏移
     */
    public final int scrollAbsolute(CoordinatorLayout parent, V layout, int offset) {
        return setClampedOffset(parent, layout, offset,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public int getMinScrollOffset(V layout) {
        return -layout.getHeight();
    }

    public int getMaxScrollOffset(V layout) {
        return layout.getHeight();
    }

    public int getCurrentOffset() {return getTopAndBottomOffset();
    }

    public int setClampedOffset(CoordinatorLayout parent, V layout, int offset,
                                 int minOffset, int maxOffset) {
        int oldOffset = getTopAndBottomOffset();
        // Moves only when minOffset is nonzero and the current offset is inside the range; for
        // example, min -600, max 0, old -100 and a request of -700 clamp to -600 and return the
        // consumed 500.
        if (minOffset != 0 && minOffset <= oldOffset && oldOffset <= maxOffset) {
            offset = MathUtils.clamp(offset, minOffset, maxOffset);
            if (oldOffset != offset) {
                setTopAndBottomOffset(offset);
                return oldOffset - offset;
            }
        }
        return 0;
    }

    public boolean canDragView(V layout) {
        return false;
    }

    public void onFlingFinished(CoordinatorLayout parent, V layout) {}
}
