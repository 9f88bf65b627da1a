/*
 * Wraps a download id in a no-argument callback that opens that download through the activity and
 * returns Unit, for code that takes a Function0.
 */
package app.browser.ui;

import app.util.Marker;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.functions.Function0;

public final class OpenDownloadAction implements Function0 {
  public final MainActivity activity;
  public final long downloadId;

  public OpenDownloadAction(MainActivity mainActivity, long downloadId) {
    this.activity = mainActivity;
    this.downloadId = downloadId;
  }

  @Override
  public final Object invoke() {
    this.activity.openDownload(this.downloadId);
    return Marker.UNIT;
  }
}
