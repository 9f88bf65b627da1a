/*
 * Cancels the pending request behind a dialog's negative button: variant 0 casts the handler to
 * HttpAuthHandler and any other variant to SslErrorHandler. Both extend android.os.Handler, so the
 * field type fits either one.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

public final class CancelAuthOrSslListener implements DialogInterface.OnClickListener {
  public final int variant;
  public final Handler handler;

  public CancelAuthOrSslListener(Handler handler, int variant) {
    this.variant = variant;
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.variant) {
      case 0:
        ((HttpAuthHandler) this.handler).cancel();
        break;
      default:
        ((SslErrorHandler) this.handler).cancel();
        break;
    }
  }
}
