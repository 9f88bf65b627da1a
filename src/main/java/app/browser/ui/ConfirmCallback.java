/*
 * Kotlin one-argument callback that takes a Boolean answer and starts a download through
 * activity.startDownload with the captured URL, user agent, content disposition, MIME type and tab
 * only when the answer is true. A false answer does nothing, and both paths return Unit.INSTANCE.
 */
package app.browser.ui;

import com.rendanix.browser.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmCallback implements Function1 {
    public final MainActivity activity;
    public final String url;
    public final String contentDisposition;
    public final String userAgent;
    public final Tab tab;
    public final String mimeType;

    /**
     * The constructor takes userAgent before contentDisposition, unlike the field order, so callers
     * must pass them in this order.
     */
    public ConfirmCallback(MainActivity activity, String url, String userAgent, String contentDisposition, String mimeType, Tab tab) {
        this.activity = activity;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.tab = tab;
    }

    @Override
    public final Object invoke(Object granted) {
        // The argument is cast and unboxed, so a non-Boolean value throws ClassCastException and a
        // null one throws NullPointerException.
        boolean result = ((Boolean) granted).booleanValue();
        if (result) {
            activity.startDownload(url, userAgent, contentDisposition, mimeType, tab);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
