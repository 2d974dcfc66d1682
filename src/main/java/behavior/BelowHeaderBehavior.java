package behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Keeps the switches' container directly below the header, whose behavior is HeaderBehavior.
 */
public final class BelowHeaderBehavior extends AnchorBehavior {

    public BelowHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only a sibling whose behavior is HeaderBehavior counts as a dependency; other siblings
        // never trigger a relayout of this child.
        return ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior() instanceof HeaderBehavior;
    }

    /**
     * Lays the child out again below the header when the header moves.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return onLayoutChild(parent, child, child.getLayoutDirection());
    }

    @Override
    public View findAnchorView(List<View> dependencies) {
        // With no header among the dependencies the anchor is null.
        return dependencies.isEmpty() ? null : dependencies.get(0);
    }
}
