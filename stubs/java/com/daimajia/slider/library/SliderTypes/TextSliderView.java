// Stand-in for AndroidImageSlider's TextSliderView: a slide with a description bar.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }
}
