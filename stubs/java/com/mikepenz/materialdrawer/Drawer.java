// Stand-in for MaterialDrawer's Drawer (the library is served only with appcompat): a ListView
// panel at the left, over the content of the root view, opened by the toolbar's navigation button.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toolbar;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.List;

/**
 * A plain ListView that just appears and hides, unlike MaterialDrawer's DrawerLayout: there is no
 * edge swipe, slide animation, scrim or selected-item highlight, and onDrawerSlide is never
 * called.
 */
public class Drawer {
    static final String ABERTO = "drawer_aberto";

    private final ListView painel;
    private final OnDrawerListener ouvinte;
    private boolean aberto = false;

    Drawer(final Activity activity, ViewGroup raiz, Toolbar toolbar, final List<IDrawerItem> itens,
           OnDrawerListener ouvinte, final OnDrawerItemClickListener ouvinteItem) {
        this.ouvinte = ouvinte;
        float dp = activity.getResources().getDisplayMetrics().density;

        painel = new ListView(activity);
        painel.setBackgroundColor(Color.WHITE);
        painel.setElevation(16 * dp);
        painel.setDivider(null);
        painel.setVisibility(View.GONE);
        painel.setFocusableInTouchMode(true);
        painel.setAdapter(new BaseAdapter() {
            public int getCount() { return itens.size(); }
            public Object getItem(int position) { return itens.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return itens.get(position).getView(activity); }
            public boolean areAllItemsEnabled() { return false; }
            public boolean isEnabled(int position) { return itens.get(position).isEnabled(); }
        });
        painel.setOnItemClickListener((parent, view, position, id) -> {
            if (ouvinteItem == null || !ouvinteItem.onItemClick(parent, view, position, id, itens.get(position))) {
                closeDrawer();
            }
        });
        // voltar com o painel aberto fecha o painel, como o DrawerLayout
        painel.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !aberto) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeDrawer();
            }
            return true;
        });
        raiz.addView(painel, new FrameLayout.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        if (toolbar != null) {
            toolbar.setNavigationIcon(new IconicsDrawable(activity, GoogleMaterial.Icon.gmd_menu).color(Color.WHITE).sizeDp(24));
            toolbar.setNavigationContentDescription("Menu");
            toolbar.setNavigationOnClickListener(v -> openDrawer());
        }
    }

    public void openDrawer() {
        if (aberto) {
            return;
        }
        aberto = true;
        painel.setVisibility(View.VISIBLE);
        painel.requestFocus();
        if (ouvinte != null) {
            ouvinte.onDrawerOpened(painel);
        }
    }

    public void closeDrawer() {
        if (!aberto) {
            return;
        }
        aberto = false;
        painel.setVisibility(View.GONE);
        if (ouvinte != null) {
            ouvinte.onDrawerClosed(painel);
        }
    }

    public boolean isDrawerOpen() {
        return aberto;
    }

    /**
     * Only the open flag goes into the bundle, while MaterialDrawer saves the selected item;
     * DrawerBuilder.build() reopens the panel from this flag.
     */
    public Bundle saveInstanceState(Bundle estado) {
        estado.putBoolean(ABERTO, aberto);
        return estado;
    }

    public interface OnDrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerSlide(View drawerView, float slideOffset);
    }

    public interface OnDrawerItemClickListener {
        boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem);
    }
}
