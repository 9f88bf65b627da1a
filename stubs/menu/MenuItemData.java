// Stand-in for androidx.appcompat.view.menu.MenuBuilder: getSupport() gives the platform item it stands for.
package menu;

import android.view.MenuItem;

public class MenuItemData {
    public MenuItem support;

    public MenuItem getSupport() {
        return support;
    }
}
