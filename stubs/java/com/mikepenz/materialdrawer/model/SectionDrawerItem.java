// Stand-in for MaterialDrawer's SectionDrawerItem: a header row that can't be clicked.
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class SectionDrawerItem implements IDrawerItem {
    private String nome;

    public SectionDrawerItem withName(String nome) {
        this.nome = nome;
        return this;
    }

    @Override
    public int getIdentifier() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * No divider line is drawn above the header, though the library's section item shows one by
     * default.
     */
    @Override
    public View getView(Context ctx) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        TextView linha = new TextView(ctx);
        linha.setText(nome);
        linha.setTextColor(Color.parseColor("#757575"));
        linha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linha.setTypeface(null, Typeface.BOLD);
        linha.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (8 * dp));
        return linha;
    }
}
