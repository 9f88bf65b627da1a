// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl35 (same platform controller as API 30).
package app.dispatch;

import android.view.Window;

import app.insets.SoftKeyboardController;

public class InsetsControllerApi35 extends InsetsControllerApi30 {
    public InsetsControllerApi35(Window window, SoftKeyboardController keyboardController) {
        super(window, keyboardController);
    }
}
