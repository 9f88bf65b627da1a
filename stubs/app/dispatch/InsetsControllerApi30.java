// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl30 (the platform WindowInsetsController).
package app.dispatch;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import app.compat.CompatBase;
import app.insets.SoftKeyboardController;

public class InsetsControllerApi30 extends CompatBase {
    public final Window window;
    public final SoftKeyboardController keyboardController;

    public InsetsControllerApi30(Window window, SoftKeyboardController keyboardController) {
        this.window = window;
        this.keyboardController = keyboardController;
    }

    @Override
    public void hideSystemBars() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) controller.hide(WindowInsets.Type.systemBars());
    }

    @Override
    public void showTransientBarsBySwipe() {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
