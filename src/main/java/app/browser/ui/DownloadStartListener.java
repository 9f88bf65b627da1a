/*
 * Passes a WebView download request on to MainActivity.startDownload, along with the tab it came
 * from; the reported content length is not passed on.
 */
package app.browser.ui;

import android.webkit.DownloadListener;

import com.rendanix.browser.MainActivity;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;
    public final Tab tab;

    public DownloadStartListener(Tab tab, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.tab = tab;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        activity.startDownload(url, userAgent, contentDisposition, mimeType, tab);
    }
}
