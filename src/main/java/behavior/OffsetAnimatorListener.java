package behavior;

import android.animation.ValueAnimator;

import e2.f_2;

/**
 * Forwards each frame's animated value to the target, once per animation update.
 */
public final class OffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final f_2 target;

    public OffsetAnimatorListener(f_2 animator) {
        this.target = animator;
    }

    /**
     * The animator must produce Float values, or the cast throws on the first frame.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {this.target.m((Float) anim.getAnimatedValue());
    }
}
