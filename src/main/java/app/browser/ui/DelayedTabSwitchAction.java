package app.browser.ui;

import app.util.Marker;

import com.rendanix.browser.MainActivity;

import callback.Producer;

public final class DelayedTabSwitchAction implements Producer {
  public final MainActivity activity;
  public final long tabId;

  public DelayedTabSwitchAction(MainActivity mainActivity, long j) {
    this.activity = mainActivity;
    this.tabId = j;
  }

  @Override // callback.Producer
  public final Object produce() {
    // Calls openDownload with the stored id. Marker.UNIT is returned as a result carrying no
    // value.
    this.activity.openDownload(this.tabId);
    return Marker.UNIT;
  }
}
