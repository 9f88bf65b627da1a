// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl20 (system-UI visibility flags).
package app.dispatch;

import android.view.View;
import android.view.Window;

import app.compat.CompatBase;
import app.insets.SoftKeyboardController;

public class InsetsControllerApi20 extends CompatBase {
    public final Window window;
    public final SoftKeyboardController keyboardController;

    public InsetsControllerApi20(Window window, SoftKeyboardController keyboardController) {
        this.window = window;
        this.keyboardController = keyboardController;
    }

    @Override
    public void hideSystemBars() {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void showTransientBarsBySwipe() {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility((decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_IMMERSIVE) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
