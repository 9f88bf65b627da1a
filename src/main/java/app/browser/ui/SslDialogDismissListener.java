/*
 * Clears the activity's sslWarningShowing flag whenever the certificate dialog is dismissed, by
 * either button or by cancelling, so the next certificate error can show a warning.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.rendanix.browser.MainActivity;

public final class SslDialogDismissListener implements DialogInterface.OnDismissListener {
  public final MainActivity activity;

  public SslDialogDismissListener(MainActivity mainActivity) {
    this.activity = mainActivity;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    this.activity.sslWarningShowing = false;
  }
}
