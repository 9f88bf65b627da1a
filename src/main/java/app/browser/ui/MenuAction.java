package app.browser.ui;

import android.content.Intent;

import com.rendanix.browser.IncognitoActivity;
import com.rendanix.browser.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Main-menu tiles that need only the activity. 1 exit, 2 new tab, 3 incognito window, 4 leave
 * incognito, 5 bookmarks, 6 history, 7 downloads, 8 find on page, 9 dark sites on/off, 10
 * settings. The tile's click (DialogClickListener kind 1) has already dismissed the sheet.
 */
public final class MenuAction implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public MenuAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                // With closeTabsOnExit the window's tabs are closed, so the next start restores none.
                if (AppState.getSettings().optBoolean("closeTabsOnExit")) {
                    for (Tab tab : activity.tabs) {
                        if (tab.webView != null) {
                            tab.webView.destroy();
                        }
                    }
                    activity.tabs.clear();
                    activity.currentTab = null;
                }
                activity.finish();
                break;
            case 2:
                MainActivity.createTab(activity, "brain://newtab/", null, null, 30);
                break;
            case 3:
                activity.startActivity(new Intent(activity, IncognitoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 4:
                // Leaving incognito closes the incognito window and drops it from recents.
                activity.finishAndRemoveTask();
                break;
            case 5:
                MainActivity.createTab(activity, "brain://bookmarks/", null, null, 30);
                break;
            case 6:
                MainActivity.createTab(activity, "brain://history/", null, null, 30);
                break;
            case 7:
                MainActivity.createTab(activity, "brain://downloads/", null, null, 30);
                break;
            case 8:
                activity.showFindBar();
                break;
            case 9:
                try {
                    JSONObject settings = AppState.updateSettings(new JSONObject().put("darkSites", !AppState.getSettings().optBoolean("darkSites")));
                    activity.applySettings();
                    // Internal pages (the settings page) hear the change like any other settings update.
                    activity.getBridge().emit("settings", settings);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                break;
            default:
                MainActivity.createTab(activity, "brain://settings/", null, null, 30);
                break;
        }
        return Unit.INSTANCE;
    }
}
