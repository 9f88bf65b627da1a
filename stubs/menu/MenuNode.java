// Stand-in for androidx.appcompat.view.menu.CascadingMenuPopup.CascadingMenuInfo: item its menu.
package menu;

public class MenuNode {
    public MenuItemData item;
}
