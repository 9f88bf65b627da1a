// Stand-in for androidx.appcompat.widget.ActionMenuView, only what CompatHolder reads.
package androidx.appcompat.widget;

import android.view.Menu;

import widget.MenuViewAdapter;
import widget.MenuViewState;

public class ActionMenuView {
    public MenuViewState mPresenter;
    public MenuViewAdapter mMenuBuilderCallback;
    public Menu menu;
}
