// Stand-in for the androidx.appcompat runnable that opens a hovered submenu after a delay.
package menu;

public class MenuPostRunnable implements Runnable {
    public final Object owner;
    public final MenuNode next;
    public final MenuCallbackState item;
    public final MenuItemData menu;

    public MenuPostRunnable(Object owner, MenuNode next, MenuCallbackState item, MenuItemData menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
    }
}
