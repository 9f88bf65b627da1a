package app.browser.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Click handler of the tab switcher's "Закрыть" button: hides the switcher (target, a
 * TabSwitcherOverlay). Kind 2 is the only kind in use.
 */
public final class CloseSwitcherAction implements Function1 {
    public final int kind;
    public final Object target;

    public CloseSwitcherAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object clicked) {
        ((TabSwitcherOverlay) this.target).hide();
        return Unit.INSTANCE;
    }
}
