// Stand-in for androidx.appcompat.view.menu.MenuBuilder.Callback: onMenuItemClicked() onMenuItemSelected,
// dispatchMenuItem() onMenuModeChange.
package menu;

import android.view.MenuItem;

public interface MenuSelectionCallback {
    boolean onMenuItemClicked(MenuItemData menu, MenuItem item);

    void dispatchMenuItem(MenuItemData menu);
}
