// Stand-in for AndroidImageSlider's BaseSliderView (the library needs a newer support-v4 than the
// served one): one slide, an image (a resource, or a URL loaded by Glide) and a description.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.R;

public abstract class BaseSliderView {
    /**
     * Only two of the library's scale types are kept here.
     */
    public enum ScaleType { Fit, CenterInside }

    private final Context context;
    private String descricao;
    private int imagemRes;
    private String imagemUrl;
    private ScaleType escala = ScaleType.Fit;
    private View view;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String descricao) {
        this.descricao = descricao;
        return this;
    }

    public BaseSliderView image(int imagemRes) {
        this.imagemRes = imagemRes;
        return this;
    }

    public BaseSliderView image(String imagemUrl) {
        this.imagemUrl = imagemUrl;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType escala) {
        this.escala = escala;
        return this;
    }

    /** The slide's view (made once): the image and, when there is a description, description_layout. */
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.slider_slide, null);
            ImageView imagem = (ImageView) view.findViewById(R.id.slider_imagem);
            imagem.setScaleType(escala == ScaleType.Fit ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_INSIDE);
            if (imagemUrl != null) {
                // Loads URLs with Glide, whereas AndroidImageSlider loads them with Picasso.
                Glide.with(context).load(imagemUrl).into(imagem);
            } else {
                imagem.setImageResource(imagemRes);
            }
            ((TextView) view.findViewById(R.id.slider_descricao)).setText(descricao);
            if (descricao == null) {
                view.findViewById(R.id.description_layout).setVisibility(View.GONE);
            }
        }
        return view;
    }
}
