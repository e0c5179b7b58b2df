// Stand-in for Android-Bootstrap 1.x's BootstrapButton (only 2.x, another API, is served): a Button
// with a Bootstrap colour and a FontAwesome icon (from iconics) at its left.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.FontAwesome;

public class BootstrapButton extends Button {
    private String iconeEsquerda;

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes such as bb_type and bb_icon_left are not read here; unlike 1.x, every
        // button starts as "default" with no icon.
        setBootstrapType("default");
        setBootstrapButtonEnabled(isEnabled());
    }

    /** "fa-smile-o" is iconics' FontAwesome.Icon.faw_smile_o. */
    public void setLeftIcon(String icone) {
        iconeEsquerda = icone;
        FontAwesome.Icon i = FontAwesome.Icon.valueOf("faw_" + icone.substring(3).replace('-', '_'));
        setCompoundDrawablesWithIntrinsicBounds(
                new IconicsDrawable(getContext(), i).color(getCurrentTextColor()).sizePx((int) getTextSize()), null, null, null);
        setCompoundDrawablePadding((int) (getTextSize() / 2));
    }

    /** "default", "primary", "success", "info", "warning" or "danger". */
    public void setBootstrapType(String tipo) {
        String cor = "#ffffff";
        if (tipo.equals("primary")) {
            cor = "#428bca";
        } else if (tipo.equals("success")) {
            cor = "#5cb85c";
        } else if (tipo.equals("info")) {
            cor = "#5bc0de";
        } else if (tipo.equals("warning")) {
            cor = "#f0ad4e";
        } else if (tipo.equals("danger")) {
            cor = "#d9534f";
        }
        GradientDrawable fundo = new GradientDrawable();
        fundo.setColor(Color.parseColor(cor));
        fundo.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        if (tipo.equals("default")) {
            fundo.setStroke(1, Color.parseColor("#cccccc"));
        }
        setBackground(fundo);
        setTextColor(tipo.equals("default") ? Color.parseColor("#333333") : Color.WHITE);
        if (iconeEsquerda != null) {
            setLeftIcon(iconeEsquerda);
        }
    }

    public void setBootstrapButtonEnabled(boolean ativo) {
        setEnabled(ativo);
        setAlpha(ativo ? 1f : 0.5f);
    }
}
