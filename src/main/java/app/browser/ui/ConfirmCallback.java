package app.browser.ui;

import com.rendanix.browser.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmCallback implements Function1 {
    public final MainActivity activity;
    public final String url;
    public final String referrer;
    public final String title;
    public final Tab tab;
    public final String encoding;

    /**
     * The constructor takes title before referrer, unlike the field order, so callers must pass
     * them in this order.
     */
    public ConfirmCallback(MainActivity activity, String url, String title, String referrer, String encoding, Tab tab) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.referrer = referrer;
        this.encoding = encoding;
        this.tab = tab;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only true starts the download; false does nothing.
        boolean result = ((Boolean) obj).booleanValue();
        if (result) {
            activity.startDownload(url, title, referrer, encoding, tab);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
