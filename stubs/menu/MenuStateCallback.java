// Stand-in for androidx.appcompat.view.menu.MenuPresenter.Callback: shouldDismiss() onOpenSubMenu,
// onMenuVisibilityChanged() onCloseMenu.
package menu;

public interface MenuStateCallback {
    boolean shouldDismiss(MenuItemData menu);

    void onMenuVisibilityChanged(MenuItemData menu, boolean allMenusAreClosing);
}
