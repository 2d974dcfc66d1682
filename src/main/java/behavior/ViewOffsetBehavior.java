/*
 * Base CoordinatorLayout behavior that shifts a child vertically by an offset kept on top of its
 * normal layout. onLayoutChild lays the child out through layoutChild, records the laid-out
 * position in a ViewOffsetHelper, and reapplies the offset. setTopAndBottomOffset changes the
 * offset later, and an offset set before the first layout is stored and applied at that layout.
 */
package behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * 辅助类
     */
    public ViewOffsetHelper offsetHelper;

    /**
     * 偏移值
     */
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Layout runs before top and left are recorded, so applyOffsets measures from the fresh
        // position and a relayout keeps the current offset.
        layoutChild(parent, child, layoutDirection);
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(child);
        }
        // 记录布局后的原始位置
        offsetHelper.layoutTop = offsetHelper.view.getTop();
        offsetHelper.layoutLeft = offsetHelper.view.getLeft();
        offsetHelper.applyOffsets();
        // A pending offset of 0 cannot be queued, because 0 also means nothing is pending.
        if (pendingOffset != 0) {
            if (offsetHelper.offsetTop != pendingOffset) {
                offsetHelper.offsetTop = pendingOffset;
                offsetHelper.applyOffsets();
            }
            pendingOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * 设置顶部与底部的偏移值
     * @param offset 偏移值
     * @return 是否有偏移
     */
    public final boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            if (offsetHelper.offsetTop != offset) {
                offsetHelper.offsetTop = offset;
                offsetHelper.applyOffsets();
                return true;
            }
            return false;
        } else {
            pendingOffset = offset;
        }
        return false;
    }

    /**
     * 获取顶部与底部的偏移值
     * @return 偏移值
     */
    public final int getTopAndBottomOffset() {
        return offsetHelper != null ? offsetHelper.offsetTop : 0;
    }
}
