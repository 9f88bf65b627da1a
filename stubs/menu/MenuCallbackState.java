// Stand-in for the androidx.appcompat menu item a hover event names.
package menu;

public class MenuCallbackState {
}
