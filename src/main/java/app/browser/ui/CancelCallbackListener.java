package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

import kotlin.jvm.functions.Function1;

/**
 * Variant 0 reports false to a Function1, 1 cancels an HttpAuthHandler and any other value
 * cancels an SslErrorHandler. The target must have the type its variant expects.
 */
public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
  public final int variant;
  public final Object target;

  public CancelCallbackListener(int i, Object obj) {
    this.variant = i;
    this.target = obj;
  }

  @Override // android.content.DialogInterface.OnCancelListener
  public final void onCancel(DialogInterface dialogInterface) {
    Object obj = this.target;
    switch (this.variant) {
      case 0:
        ((Function1) obj).invoke(Boolean.FALSE);
        break;
      case 1:
        ((HttpAuthHandler) obj).cancel();
        break;
      default:
        ((SslErrorHandler) obj).cancel();
        break;
    }
  }
}
