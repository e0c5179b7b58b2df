// Stand-in for MaterialDrawer's DrawerBuilder (the library is served only with appcompat).
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerBuilder {
    private final Activity activity;
    /**
     * Stays 0 without withRootView, and build() then looks up id 0, whereas MaterialDrawer falls
     * back to the activity's content view.
     */
    private int idRaiz;
    private Toolbar toolbar;
    private final List<IDrawerItem> itens = new ArrayList<>();
    private Drawer.OnDrawerListener ouvinte;
    private Drawer.OnDrawerItemClickListener ouvinteItem;
    private Bundle estado;

    public DrawerBuilder(Activity activity) {
        this.activity = activity;
    }

    /** The view (a FrameLayout holding the screen's content) that gets the panel. */
    public DrawerBuilder withRootView(int idRaiz) {
        this.idRaiz = idRaiz;
        return this;
    }

    public DrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /**
     * Ignored, as there is no toggle here to animate.
     */
    public DrawerBuilder withActionBarDrawerToggleAnimated(boolean animado) {
        return this;
    }

    public DrawerBuilder addDrawerItems(IDrawerItem... itens) {
        this.itens.addAll(Arrays.asList(itens));
        return this;
    }

    public DrawerBuilder withOnDrawerListener(Drawer.OnDrawerListener ouvinte) {
        this.ouvinte = ouvinte;
        return this;
    }

    public DrawerBuilder withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener ouvinteItem) {
        this.ouvinteItem = ouvinteItem;
        return this;
    }

    public DrawerBuilder withSavedInstance(Bundle estado) {
        this.estado = estado;
        return this;
    }

    public Drawer build() {
        Drawer drawer = new Drawer(activity, (ViewGroup) activity.findViewById(idRaiz), toolbar, itens, ouvinte, ouvinteItem);
        if (estado != null && estado.getBoolean(Drawer.ABERTO)) {
            drawer.openDrawer();
        }
        return drawer;
    }
}
