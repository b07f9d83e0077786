/*
 * Stand-in for the OEM animation view (a Lottie-like player), which no registry serves: an image view
 * whose animation, started by u() and cancelled by t(), turns it round until it is cancelled.
 */
package com.oplus.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class EffectiveAnimationView extends AppCompatImageView {
    private ObjectAnimator animator;

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the animation. */
    public void u() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    /** Cancels the animation. */
    public void t() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
