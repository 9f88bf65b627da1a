/*
 * Click handler for one tab: mode 0 reloads the tab, and any other mode hides the translate chip
 * and asks the activity to translate that tab's page.
 */
package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

public final class TabClickListener implements View.OnClickListener {
    public final int mode;

    public TabClickListener(int mode, Tab tab, MainActivity mainActivity) {
        this.mode = mode;
        this.activity = mainActivity;
        this.tab = tab;
    }

    public final MainActivity activity;
    public final Tab tab;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                activity.reloadTab(tab);
                return;
            default:
                activity.translateChip.setVisibility(View.GONE);
                activity.translatePage(tab);
                return;
        }
    }
}
