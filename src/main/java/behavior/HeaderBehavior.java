package behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The header's behavior: it can be dragged and flung, and settles fully shown or fully hidden.
 */
public final class HeaderBehavior extends FlingScrollBehavior<View> {

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canDragView(View layout) {
        return true;
    }

    /**
     * Animates the header to the nearer end: shown (0) or hidden (minus its height).
     */
    @Override
    public void onFlingFinished(CoordinatorLayout parent, View layout) {
        int offset = getTopAndBottomOffset();
        // Past half the height the header hides. For a 200 px header, offset -101 animates to
        // -200, while -100 goes back to 0.
        int end = offset < -layout.getHeight() / 2f ? -layout.getHeight() : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(offset, end);
        animator.addUpdateListener(new OffsetAnimatorListener(this));
        animator.start();
    }

    /**
     * Sets the header's offset to the animated value.
     */
    public void setAnimatedOffset(float value) {
        // The animator ends on its exact end value, so rounding leaves the header at 0 or at minus
        // its height.
        setTopAndBottomOffset(Math.round(value));
    }
}
