package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.rendanix.browser.MainActivity;

/**
 * Opens the link/image menu on long press for the three hit types below.
 */
public final class LinkLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final Tab tab;

    public LinkLongClickListener(Tab tab, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.tab = tab;
    }

    @Override
    public final boolean onLongClick(View view) {
        final WebView webView = tab.webView;
        if (webView == null) {
            // Returning false leaves the long press unhandled, so default handling continues.
            return false;
        }
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        int type = hitTestResult.getType();
        // 5: image, 7: link, 8: image inside a link
        if (type != 5) {
            if (type != 7) {
                if (type != 8) {
                    return false;
                }
                // Here extra holds the image URL. The link's href comes back asynchronously,
                // through a message handled on the main looper.
                final String extra = hitTestResult.getExtra();
                Message obtainMessage = new Handler(Looper.getMainLooper(), new MessageHandler(activity, extra)).obtainMessage();
                webView.requestFocusNodeHref(obtainMessage);
                return true;
            }
            // Plain link: the URL goes in the link slot and the image slot stays null.
            new LinkMenuDialog(activity, hitTestResult.getExtra(), null).show();
            return true;
        }

        // Plain image: the URL goes in the image slot.
        new LinkMenuDialog(activity, null, hitTestResult.getExtra()).show();
        return true;
    }
}
