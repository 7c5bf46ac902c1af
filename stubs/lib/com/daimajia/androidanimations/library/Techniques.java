// Stand-in for AndroidViewAnimations' Techniques: the named animations, built with android.animation.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {
    /** The view jumps up, falls back, jumps a little less and settles. */
    Bounce {
        @Override
        Animator animatorFor(View target) {
            float height = 30 * target.getResources().getDisplayMetrics().density;
            return ObjectAnimator.ofFloat(target, "translationY", 0, 0, -height, 0, -height / 2, 0, 0);
        }
    };

    abstract Animator animatorFor(View target);
}
