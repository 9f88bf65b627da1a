package app.browser.ui;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.LinearLayout;

import com.rendanix.browser.MainActivity;

import app.compat.Reply;
import app.dispatch.JsBridge;
import app.util.Marker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callback whose meaning depends on kind: 0 forwards a Boolean result, 1 answers a geolocation
 * prompt, and any other value fills the suggestion input from a tapped row.
 */
public final class ItemAction implements Function1 {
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
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                Boolean result = (Boolean) arg;
                // Fails fast with NullPointerException on a null argument, before the result is
                // forwarded with no error message.
                result.getClass();
                JsBridge.reply(this.owner, (JsBridge) this.value, (Reply) this.target, result, null);
                return Marker.UNIT;
            case 1:
                // A refusal denies the origin without retaining the choice. Acceptance first asks
                // for both fine and coarse location.
                if (!((Boolean) arg).booleanValue()) {
                    ((GeolocationPermissions.Callback) this.owner).invoke((String) this.value, false, false);
                    break;
                } else {
                    String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                    MultiCallback permissionCallback = new MultiCallback((GeolocationPermissions.Callback) this.owner, 1, (String) this.value);
                    ((MainActivity) this.target).askPermissions(permissions, permissionCallback);
                    break;
                }
            default:
                Intrinsics.checkNotNullParameter((View) arg, "it");
                // A String tag on the row wins over the displayed text. A trailing space is
                // appended and the cursor moved to the end so typing continues after it.
                Object tag = ((LinearLayout) this.owner).getTag();
                String text = tag instanceof String ? (String) tag : null;
                if (text == null) {
                    text = ((CharSequence) this.value).toString();
                }
                SuggestPanel suggestPanel = (SuggestPanel) this.target;
                suggestPanel.input.setText(text + ' ');
                suggestPanel.input.setSelection(suggestPanel.input.getText().length());
                return Marker.UNIT;
        }
        return Marker.UNIT;
    }
}
