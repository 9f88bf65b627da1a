/*
 * Long-press handler that opens a new tab on the built-in new-tab page and then shows the address
 * entry.
 */
package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

/**
 * Долгое нажатие: новая вкладка и сразу фокус адресной строки.
 */
public final class NewTabLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public NewTabLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        MainActivity.createTab(activity, "brain://newtab/", null, null, 30);
        MainActivity.showOmnibox(activity);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
