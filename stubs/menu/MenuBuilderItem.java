// Stand-in for androidx.appcompat.view.menu.SubMenuBuilder: owner its parent menu, state its item.
package menu;

public class MenuBuilderItem extends MenuItemData {
    public Object owner;
    public MenuItemData state;
}
