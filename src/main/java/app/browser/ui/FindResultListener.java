/*
 * Shows the result of an in-page find in the activity's count label, but only when the reporting
 * tab is the current tab and counting has finished.
 */
package app.browser.ui;

import android.webkit.WebView;

import com.rendanix.browser.MainActivity;

public final class FindResultListener implements WebView.FindListener {
    public final MainActivity activity;
    public final Tab tab;

    public FindResultListener(Tab tab, MainActivity activity) {
        this.tab = tab;
        this.activity = activity;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if (this.tab == activity.currentTab && isDoneCounting) {
            String text;
            if (numberOfMatches > 0) {
                // The ordinal is zero-based and the addition runs before the string join, so
                // ordinal 2 of 5 matches shows "3 из 5".
                text = activeMatchOrdinal + 1 + " из " + numberOfMatches;
            } else {
                text = "Нет совпадений";
            }
            activity.findCount.setText(text);
        }
    }
}
