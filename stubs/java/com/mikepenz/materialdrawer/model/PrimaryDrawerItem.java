// Stand-in for MaterialDrawer's PrimaryDrawerItem: a row with an iconics icon and a name.
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class PrimaryDrawerItem implements IDrawerItem {
    private String nome;
    private IIcon icone;
    private int identificador = -1;

    public PrimaryDrawerItem withName(String nome) {
        this.nome = nome;
        return this;
    }

    public PrimaryDrawerItem withIcon(IIcon icone) {
        this.icone = icone;
        return this;
    }

    public PrimaryDrawerItem withIdentifier(int identificador) {
        this.identificador = identificador;
        return this;
    }

    @Override
    public int getIdentifier() {
        return identificador;
    }

    /**
     * Always true here; the library's item can be disabled with withEnabled(false).
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(Context ctx) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        TextView linha = new TextView(ctx);
        linha.setText(nome);
        linha.setTextColor(Color.parseColor("#212121"));
        linha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        linha.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        linha.setCompoundDrawablePadding((int) (32 * dp));
        linha.setCompoundDrawablesWithIntrinsicBounds(
                new IconicsDrawable(ctx, icone).color(Color.parseColor("#757575")).sizeDp(24), null, null, null);
        return linha;
    }
}
