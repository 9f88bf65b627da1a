// Stand-in for androidx.appcompat's ActionMenuPresenter / menu-builder callback: owner is the menu view it serves,
// dispatchItem() hands a menu on (onMenuModeChange).
package widget;

import androidx.appcompat.widget.ActionMenuView;

import menu.MenuItemData;

public class MenuViewAdapter extends MenuViewState {
    public ActionMenuView owner;

    public void dispatchItem(MenuItemData item) {
    }
}
