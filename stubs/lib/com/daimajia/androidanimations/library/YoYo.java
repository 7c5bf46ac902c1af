// Stand-in for AndroidViewAnimations' YoYo: plays a Techniques animation on a view for a duration.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.view.View;

public class YoYo {

    private final Techniques technique;
    private long duration = 1000;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View target) {
        Animator animator = technique.animatorFor(target);
        animator.setDuration(duration);
        animator.start();
    }
}
