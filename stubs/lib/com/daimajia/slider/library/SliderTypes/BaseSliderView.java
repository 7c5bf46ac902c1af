// Stand-in for the image slider's BaseSliderView: one slide, an image loaded from its url with Picasso.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseSliderView {

    /** FitCenterCrop: the image is resized to the slide and cropped to fill it. */
    public enum ScaleType {
        FitCenterCrop
    }

    /** The app keeps a field of this type and sets none. */
    public interface OnSliderClickListener {
    }

    protected final Context context;
    private String url;
    private ScaleType scaleType;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** The slide's view, as SliderLayout shows it. */
    public abstract View getView();

    protected void bindImage(ImageView target) {
        RequestCreator request = Picasso.with(context).load(url);
        if (scaleType == ScaleType.FitCenterCrop) {
            request = request.fit().centerCrop();
        }
        request.into(target);
    }
}
