// Stand-in for androidx.core.view.SoftwareKeyboardControllerCompat.Impl30: kind and the view it serves.
package app.dispatch;

import android.view.View;

public class InsetsHolder {
    public final int kind;
    public View view;

    public InsetsHolder(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
