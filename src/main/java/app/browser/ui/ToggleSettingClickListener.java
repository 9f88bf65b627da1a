package app.browser.ui;

import android.content.DialogInterface;

import com.rendanix.browser.MainActivity;

public final class ToggleSettingClickListener implements DialogInterface.OnClickListener {
  public final String host;
  public final boolean exempt;
  public final MainActivity activity;
  public final Tab tab;

  public ToggleSettingClickListener(String str, boolean z, MainActivity mainActivity, Tab tab) {
    this.host = str;
    this.exempt = z;
    this.activity = mainActivity;
    this.tab = tab;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int i) {
    // Stores the opposite of the exemption state captured when the dialog was built, then reloads
    // the tab so the change takes effect.
    AdBlocker.updateWhitelist(this.host, !this.exempt);
    this.activity.reloadTab(this.tab);
  }
}
