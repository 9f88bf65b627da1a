package app.browser.ui;

import android.content.Intent;
import android.net.Uri;

import com.rendanix.browser.IncognitoActivity;
import com.rendanix.browser.MainActivity;

import app.util.Marker;

import kotlin.jvm.functions.Function0;

/**
 * Link-menu actions. Kinds 0 to 2 read link and the last reads imageUrl; LinkMenuDialog adds each
 * item only when the field it uses is non-null.
 */
public final class IntentAction implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final LinkMenuDialog menu;

    public IntentAction(MainActivity activity, LinkMenuDialog menu, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                // The link opens in a separate IncognitoActivity rather than as a tab in this one.
                mainActivity.startActivity(new Intent(mainActivity, IncognitoActivity.class).setAction("android.intent.action.VIEW").setData(Uri.parse(this.menu.link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return Marker.UNIT;
            case 1:
                MainActivity.copyToClipboard(this.activity, this.menu.link);
                return Marker.UNIT;
            case 2:
                this.activity.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", this.menu.link), "\u041f\u043e\u0434\u0435\u043b\u0438\u0442\u044c\u0441\u044f"));
                return Marker.UNIT;
            default:
                MainActivity.copyToClipboard(this.activity, this.menu.imageUrl);
                return Marker.UNIT;
        }
    }
}
