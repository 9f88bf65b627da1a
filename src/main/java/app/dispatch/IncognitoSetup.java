package app.dispatch;

import android.os.Build;
import android.webkit.WebView;

/** Gives the WebView of the :incognito process its own data directory, apart from the normal profile. */
public final class IncognitoSetup {
    private IncognitoSetup() {
    }

    public static void apply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix("incognito");
        }
    }
}
