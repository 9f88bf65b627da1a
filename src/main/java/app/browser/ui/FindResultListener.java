package app.browser.ui;

import android.webkit.WebView;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;

public final class FindResultListener implements WebView.FindListener {
    public final MainActivity activity;
    public final Tab tab;

    public FindResultListener(Tab tab, MainActivity mainActivity) {
        this.tab = tab;
        this.activity = mainActivity;
    }

    /**
     * Only final counts for the current tab update the label. Results from background tabs and
     * partial counts are ignored.
     */
    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (this.tab == activity.currentTab && isDoneCounting) {
            TextView textView = activity.findCount;

            String text;
            if (numberOfMatches > 0) {
                // The ordinal is zero-based, so ordinal 0 of 3 matches reads "1 из 3".
                text = activeMatchOrdinal + 1 + " из " + numberOfMatches;
            } else {
                text = "Нет совпадений";
            }
            textView.setText(text);
        }
    }
}
