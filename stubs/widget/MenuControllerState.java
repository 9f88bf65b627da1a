// Stand-in for androidx.appcompat's menu popup state: current its own menu, presenter the callback it forwards to.
package widget;

import menu.MenuItemData;
import menu.MenuStateCallback;

public class MenuControllerState {
    public MenuItemData current;
    public MenuStateCallback presenter;
}
