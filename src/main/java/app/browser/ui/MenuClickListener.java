package app.browser.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rendanix.browser.IncognitoActivity;
import com.rendanix.browser.MainActivity;

import kotlin.collections.CollectionsKt;

/**
 * Tab-switcher buttons: 0 closes all tabs, 1 opens a new tab, and any other kind starts
 * IncognitoActivity.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    public final TabSwitcherOverlay owner;

    public MenuClickListener(TabSwitcherOverlay overlay, int kind) {
        this.kind = kind;
        this.owner = overlay;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                TabSwitcherOverlay overlay = this.owner;
                overlay.hide();
                MainActivity mainActivity = overlay.activity;
                // close every tab, iterating over a copy of the list
                for (Tab tab : CollectionsKt.toList(mainActivity.tabs)) {
                    // Each WebView is destroyed and its reference dropped, so no closed tab keeps
                    // one.
                    WebView webView = tab.webView;
                    if (webView != null) {
                        webView.destroy();
                    }
                    tab.webView = null;
                }
                mainActivity.tabs.clear();
                mainActivity.currentTab = null;
                // An incognito window left without tabs is finished and removed from recents. A
                // normal window always gets a fresh new-tab page, so it never stays empty.
                if (mainActivity.isIncognito()) {
                    mainActivity.finishAndRemoveTask();
                } else {
                    MainActivity.createTab(mainActivity, "brain://newtab/", null, null, 30);
                }
                return;
            }
            case 1: {
                TabSwitcherOverlay overlay = this.owner;
                overlay.hide();
                MainActivity activity = overlay.activity;
                MainActivity.createTab(activity, "brain://newtab/", null, null, 30);
                MainActivity.showOmnibox(activity);
                return;
            }
            default: {
                TabSwitcherOverlay overlay = this.owner;
                overlay.hide();
                MainActivity activity = overlay.activity;
                activity.startActivity(new Intent(activity, IncognitoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
    }
}
