// Stand-in for androidx.appcompat.widget.MenuItemHoverListener: cancelAction() onItemHoverExit,
// postDelayedAction() onItemHoverEnter.
package widget;

import menu.MenuCallbackState;
import menu.MenuItemData;

public interface MenuHoverListener {
    void cancelAction(MenuItemData menu, MenuCallbackState item);

    void postDelayedAction(MenuItemData menu, MenuCallbackState item);
}
