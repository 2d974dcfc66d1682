/*
 * Forwards each frame's animated value, cast to Float, to HeaderBehavior.setAnimatedOffset, so the
 * target's offset follows the animator.
 */
package behavior;

import android.animation.ValueAnimator;

public final class OffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final HeaderBehavior target;

    public OffsetAnimatorListener(HeaderBehavior target) {
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        this.target.setAnimatedOffset((Float) anim.getAnimatedValue());
    }
}
