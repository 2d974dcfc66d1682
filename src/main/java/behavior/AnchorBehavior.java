/*
 * Positions a CoordinatorLayout child just below an anchor view that subclasses pick from its
 * dependencies. onMeasureChild gives MATCH_PARENT or WRAP_CONTENT children a height spec based on
 * the whole parent, adjusted by getAnchorHeight. layoutChild then places the child under the
 * anchor's bottom, lifts it by anchorOffset scaled with getAnchorRatio, and stores the resulting
 * gap in anchorDelta. Without an anchor, both methods fall back to the parent's own handling.
 */
package behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.math.MathUtils;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

public abstract class AnchorBehavior extends ViewOffsetBehavior<View> {

    public final Rect tempRect = new Rect();
    public final Rect outRect = new Rect();

    /**
     * 与锚点重叠的最大偏移量
     */
    public int anchorOffset;

    /**
     * 子视图顶部与锚点底部的距离
     */
    public int anchorDelta = 0;

    public AnchorBehavior() {
        super();
    }

    public AnchorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Get anchor ratio.
     * @param anchor 锚点
     * @return 全部偏移，该值越大则偏移越大.
     */
    public float getAnchorRatio(View anchor) {
        // The default ratio of 1 applies the full anchorOffset; layoutChild clamps the scaled
        // value to the range 0 to anchorOffset, so subclass ratios above 1 or below 0 are cut off.
        return 1f;
    }

    public int getAnchorHeight(View anchor) {
        return anchor.getMeasuredHeight();
    }

    @Override
    public final boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT and WRAP_CONTENT children get the custom spec; a fixed height returns
        // false, so the parent measures the child normally.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View anchor = findAnchorView(parent.getDependencies(child));
            if (anchor != null) {
                int parentHeight = MeasureSpec.getSize(parentHeightMeasureSpec);
                if (parentHeight > 0) {
                    // When the anchor fits system windows, the last top and bottom insets are
                    // added, for example 2000 + 80 + 120 = 2200.
                    if (anchor.getFitsSystemWindows()) {
                        WindowInsetsCompat lastInsets = parent.getLastWindowInsets();
                        if (lastInsets != null) {
                            parentHeight += lastInsets.getSystemWindowInsetTop()
                                    + lastInsets.getSystemWindowInsetBottom();
                        }
                    }
                } else {
                    parentHeight = parent.getHeight();
                }
                // With the default getAnchorHeight this adds 0; if a subclass reports 300 for an
                // anchor measured at 200, the child gets 100 more pixels of height.
                parentHeight += getAnchorHeight(anchor)
                        - anchor.getMeasuredHeight();

                // MATCH_PARENT becomes an exact height and WRAP_CONTENT becomes an upper bound of
                // the same size.
                parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight,
                        childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ?
                                MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);

                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final List<View> anchorViews = parent.getDependencies(child);
        final View anchor = findAnchorView(anchorViews);
        if (anchor != null) {
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect parentRect = tempRect;
            // The area starts at the anchor's bottom and is as tall as the parent's content area,
            // so it reaches below the parent's bottom by the anchor's bottom value.
            parentRect.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    anchor.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + anchor.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);
            WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null
                    && parent.getFitsSystemWindows()
                    && !child.getFitsSystemWindows()) {
                // If we're set to handle insets but this child isn't, then it has been measured as
                // if there are no insets. We need to lay it out to match horizontally.
                // Top and bottom and already handled in the logic above
                parentRect.left += parentInsets.getSystemWindowInsetLeft();
                parentRect.right -= parentInsets.getSystemWindowInsetRight();
            }
            Rect out = outRect;
            Gravity.apply(resolveGravity(lp.gravity),
                    child.getMeasuredWidth(), child.getMeasuredHeight(),
                    parentRect, out, layoutDirection);
            int offsetHeight = 0;
            if (anchorOffset != 0) {
                float ratio = getAnchorRatio(anchor);
                // For example, anchorOffset 120 and ratio 0.5 give 60, a ratio of 2 is clamped to
                // 120, and a negative ratio gives 0.
                offsetHeight = MathUtils.clamp((int) (ratio * anchorOffset), 0, anchorOffset);
            }
            child.layout(out.left, out.top - offsetHeight, out.right, out.bottom - offsetHeight);
            // Measured before the lift is subtracted, so with top gravity this is the top margin
            // rather than the overlap.
            anchorDelta = out.top - anchor.getBottom();
        } else {
            parent.onLayoutChild(child, layoutDirection);
            anchorDelta = 0;
        }
    }

    /**
     * Find the {@link View} which {@code child} should position relative to.
     * 找到子元素应该相对于其定位的视图。
     */
    public abstract View findAnchorView(List<View> dependencies);

    /**
     * Determine the anchor-compatible layout gravity of the provided widget.
     * 确定所提供小部件的锚定兼容布局重力。
     */
    private static int resolveGravity(int gravity) {
        // NO_GRAVITY becomes START|TOP, which puts the child at the start edge directly under the
        // anchor.
        return gravity == Gravity.NO_GRAVITY ? Gravity.START | Gravity.TOP : gravity;
    }

}
