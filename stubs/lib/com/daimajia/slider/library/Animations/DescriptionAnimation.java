// Stand-in for the image slider's DescriptionAnimation: fades each slide in as it appears (the
// app's slides carry no description text to animate).
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation {

    public void onSlideAppear(View slide) {
        slide.setAlpha(0f);
        slide.animate().alpha(1f).setDuration(400);
    }
}
