// Stand-in for androidx.appcompat's ActionMenuPresenter as ActionMenuView holds it.
package widget;

public class MenuViewState {
}
