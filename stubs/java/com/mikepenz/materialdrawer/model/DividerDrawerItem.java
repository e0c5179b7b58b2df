// Stand-in for MaterialDrawer's DividerDrawerItem: a thin line that can't be clicked.
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class DividerDrawerItem implements IDrawerItem {
    @Override
    public int getIdentifier() {
        return -1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public View getView(Context ctx) {
        View linha = new View(ctx);
        linha.setBackgroundColor(Color.parseColor("#1F000000"));
        linha.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ctx.getResources().getDisplayMetrics().density));
        return linha;
    }
}
