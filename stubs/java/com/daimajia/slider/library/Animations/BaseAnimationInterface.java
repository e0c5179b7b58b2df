// Stand-in for AndroidImageSlider's BaseAnimationInterface (the library needs a newer support-v4
// than the served one): the hooks SliderLayout calls with the slides' views on each step.
package com.daimajia.slider.library.Animations;

import android.view.View;

public interface BaseAnimationInterface {
    void onPrepareCurrentItemLeaveScreen(View current);

    void onPrepareNextItemShowInScreen(View next);

    void onCurrentItemDisappear(View view);

    void onNextItemAppear(View view);
}
