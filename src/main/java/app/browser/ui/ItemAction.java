package app.browser.ui;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rendanix.browser.MainActivity;

/**
 * Callback whose meaning depends on kind: 0 forwards a Boolean result, 1 answers a geolocation
 * prompt, and any other value fills the suggestion input from a tapped row.
 */
public final class ItemAction implements g0.l_2 {
    public final int kind;
    public final Object owner;
    public final Object value;
    public final Object target;

    public ItemAction(Object owner, Object value, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.target = target;
    }

    @Override
    public final Object b(Object arg) {
        switch (this.kind) {
            case 0:
                Boolean bool = (Boolean) arg;
                // Fails fast with NullPointerException on a null argument, before the result is
                // forwarded with no error message.
                bool.getClass();
                B.n_2.j(this.owner, (B.n_2) this.value, (V.g) this.target, bool, null);
                return X.d_2.c;
            case 1:
                // A refusal denies the origin without retaining the choice. Acceptance first asks
                // for both fine and coarse location.
                if (!((Boolean) arg).booleanValue()) {
                    ((GeolocationPermissions.Callback) this.owner).invoke((String) this.value, false, false);
                    break;
                } else {
                    String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                    TooltipCallback tooltipCallback = new TooltipCallback((GeolocationPermissions.Callback) this.owner, 1, (String) this.value);
                    ((MainActivity) this.target).askPermissions(permissions, tooltipCallback);
                    break;
                }
            default:
                h0.c.e((View) arg, "it");
                // A String tag on the row wins over the displayed text. A trailing space is
                // appended and the cursor moved to the end so typing continues after it.
                Object tag = ((LinearLayout) this.owner).getTag();
                String str = tag instanceof String ? (String) tag : null;
                if (str == null) {
                    str = ((CharSequence) this.value).toString();
                }
                SuggestPanel suggestPanel = (SuggestPanel) this.target;
                suggestPanel.input.setText(str + ' ');
                EditText editText = suggestPanel.input;
                editText.setSelection(editText.getText().length());
                return X.d_2.c;
        }
        return X.d_2.c;
    }
}
