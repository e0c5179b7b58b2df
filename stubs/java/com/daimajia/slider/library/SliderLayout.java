// Stand-in for AndroidImageSlider's SliderLayout (the library needs a newer support-v4 than the
// served one): shows one slide at a time and, while cycling (on from the start), steps to the next
// every duration ms, calling the custom animation's hooks with the slides' views.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    public enum Transformer { Default }

    public enum PresetIndicators { Center_Bottom, Center_Top }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable passo = this::proximo;
    private int atual = 0;
    private long duracao = 4000;
    private boolean ciclando = false;
    private BaseAnimationInterface animacao;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAutoCycle();
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        addView(slide.getView());
        slide.getView().setVisibility(slides.size() - 1 == atual ? View.VISIBLE : View.GONE);
    }

    public void setCurrentPosition(int posicao) {
        slides.get(atual).getView().setVisibility(View.GONE);
        atual = posicao;
        slides.get(atual).getView().setVisibility(View.VISIBLE);
    }

    public void setDuration(long duracao) {
        this.duracao = duracao;
        if (ciclando) {
            startAutoCycle();
        }
    }

    public void startAutoCycle() {
        handler.removeCallbacks(passo);
        handler.postDelayed(passo, duracao);
        ciclando = true;
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(passo);
        ciclando = false;
    }

    /**
     * Empty in this stub, unlike AndroidImageSlider, where a preset transformer sets the
     * page-change animation; here slides only swap visibility.
     */
    public void setPresetTransformer(Transformer transformer) {
    }

    /**
     * Empty in this stub, unlike AndroidImageSlider, which shows its page indicator at the chosen
     * preset position; no indicator is drawn here.
     */
    public void setPresetIndicator(PresetIndicators indicador) {
    }

    public void setCustomAnimation(BaseAnimationInterface animacao) {
        this.animacao = animacao;
    }

    private void proximo() {
        if (slides.size() > 1) {
            View saindo = slides.get(atual).getView();
            View entrando = slides.get((atual + 1) % slides.size()).getView();
            if (animacao != null) {
                animacao.onPrepareCurrentItemLeaveScreen(saindo);
                animacao.onPrepareNextItemShowInScreen(entrando);
            }
            setCurrentPosition((atual + 1) % slides.size());
            if (animacao != null) {
                animacao.onCurrentItemDisappear(saindo);
                animacao.onNextItemAppear(entrando);
            }
        }
        handler.postDelayed(passo, duracao);
    }
}
