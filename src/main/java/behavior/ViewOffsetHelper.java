/*
 * Keeps a view at its recorded layout position plus a wanted offset.
 */
package behavior;

import android.view.View;

public final class ViewOffsetHelper {

    public final View view;

    /**
     * 布局顶部
     */
    public int layoutTop;

    /**
     * 布局左边
     */
    public int layoutLeft;

    /**
     * 偏移顶部
     */
    public int offsetTop;

    /**
     * 偏移左边
     */
    public int offsetLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        // Moves the view by the difference between the wanted shift and the current one; for
        // example, offsetTop 50 with the view already 20 below layoutTop moves it 30.
        view.offsetTopAndBottom(offsetTop - (view.getTop() - layoutTop));
        view.offsetLeftAndRight(offsetLeft - (view.getLeft() - layoutLeft));
    }
}
