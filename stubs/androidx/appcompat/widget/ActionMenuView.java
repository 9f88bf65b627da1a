// Stand-in for androidx.appcompat.widget.ActionMenuView, only what CompatHolder reads: z its presenter, u its
// menu-builder callback, menu its menu.
package androidx.appcompat.widget;

import android.view.Menu;

import widget.MenuViewAdapter;
import widget.MenuViewState;

public class ActionMenuView {
    public MenuViewState z;
    public MenuViewAdapter u;
    public Menu menu;
}
