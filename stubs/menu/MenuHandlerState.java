// Stand-in for androidx.appcompat.view.menu.CascadingMenuPopup's hover state: handler for delayed submenu opening,
// nodes the showing menus.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MenuHandlerState {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList nodes = new ArrayList();
}
