// Stand-in for the image slider's SliderLayout: shows one slide at a time and, once started,
// moves on to the next slide after each duration.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's SliderLayout, which pages slides in a swipeable ViewPager with transitions,
 * this one changes slides only on the auto-cycle timer, by switching their visibility.
 */
public class SliderLayout extends FrameLayout {

    private final List<View> slides = new ArrayList<View>();
    private int current;
    private long duration = 4000;
    private PagerIndicator indicator;
    private DescriptionAnimation animation;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                show((current + 1) % slides.size());
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        View view = slider.getView();
        view.setVisibility(slides.isEmpty() ? VISIBLE : GONE);
        slides.add(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateIndicator();
    }

    public void removeAllSliders() {
        slides.clear();
        removeAllViews();
        current = 0;
        updateIndicator();
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startAutoCycle() {
        removeCallbacks(nextSlide);
        postDelayed(nextSlide, duration);
    }

    public void stopAutoCycle() {
        removeCallbacks(nextSlide);
    }

    private void show(int position) {
        slides.get(current).setVisibility(GONE);
        current = position;
        View slide = slides.get(current);
        slide.setVisibility(VISIBLE);
        if (animation != null) {
            animation.onSlideAppear(slide);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setPosition(slides.size(), current);
        }
    }
}
