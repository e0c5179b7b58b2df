// Stand-in for MaterialDrawer's IDrawerItem (the library is served only with appcompat).
package com.mikepenz.materialdrawer.model.interfaces;

import android.content.Context;
import android.view.View;

public interface IDrawerItem {
    int getIdentifier();

    /** false: the row can't be clicked (section, divider). */
    boolean isEnabled();

    /** The row shown in the drawer's list. */
    View getView(Context ctx);
}
