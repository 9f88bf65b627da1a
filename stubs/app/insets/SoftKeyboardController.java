// Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat: the view whose window the keyboard belongs to.
package app.insets;

import android.view.View;

public class SoftKeyboardController {
    public final View view;

    public SoftKeyboardController(View view) {
        this.view = view;
    }
}
