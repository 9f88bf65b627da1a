package app.browser.ui;

import android.content.DialogInterface;

import com.rendanix.browser.MainActivity;

public final class ToggleSettingClickListener implements DialogInterface.OnClickListener {
  public final String host;
  public final boolean blocking;
  public final MainActivity activity;
  public final Tab tab;

  public ToggleSettingClickListener(String host, boolean blocking, MainActivity mainActivity, Tab tab) {
    this.host = host;
    this.blocking = blocking;
    this.activity = mainActivity;
    this.tab = tab;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Stores the opposite of the blocking state captured when the dialog was built, then reloads
    // the tab so the change takes effect.
    AdBlocker.updateWhitelist(this.host, !this.blocking);
    this.activity.reloadTab(this.tab);
  }
}
