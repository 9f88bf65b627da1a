/*
 * Handles the menu's ad-block switch for one host. A checked state of true removes the host from
 * the whitelist, so blocking applies. false adds the host. The tab is then reloaded and the sheet
 * closed.
 */
package app.browser.ui;

import android.widget.CompoundButton;

import com.rendanix.browser.MainActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final MenuSheet sheet;
    public final Tab tab;
    public final String host;

    public CheckedChangeListener(String host, MainActivity mainActivity, Tab tab, MenuSheet sheet) {
        this.host = host;
        this.activity = mainActivity;
        this.tab = tab;
        this.sheet = sheet;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        AdBlocker.updateWhitelist(this.host, checked);
        // The reload makes the current page load again under the changed whitelist.
        this.activity.reloadTab(this.tab);
        this.sheet.dialog.dismiss();
    }
}
