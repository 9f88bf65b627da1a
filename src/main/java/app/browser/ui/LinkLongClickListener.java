/*
 * Handles a long press on a tab's WebView by opening a link menu for the element under the touch.
 * A plain image or a plain link opens LinkMenuDialog directly. For an image inside a link,
 * requestFocusNodeHref fetches the link address asynchronously and delivers it as a Message to a
 * MessageHandler on the main looper, which also holds the image URL.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.rendanix.browser.MainActivity;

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
        // A tab with no WebView leaves the press unconsumed.
        if (webView == null) {
            return false;
        }
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        int type = hitTestResult.getType();
        // Only an image, a link or an image inside a link opens the menu
        if (type != WebView.HitTestResult.IMAGE_TYPE) {
            if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                if (type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                final String imageUrl = hitTestResult.getExtra();
                Message hrefMessage = new Handler(Looper.getMainLooper(), new MessageHandler(activity, imageUrl)).obtainMessage();
                webView.requestFocusNodeHref(hrefMessage);
                return true;
            }
            // A plain link passes its URL as the second argument with null as the third; a plain
            // image reverses this.
            new LinkMenuDialog(activity, hitTestResult.getExtra(), null).show();
            return true;
        }

        new LinkMenuDialog(activity, null, hitTestResult.getExtra()).show();
        return true;
    }
}
