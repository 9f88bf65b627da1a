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

  public CancelCallbackListener(int variant, Object target) {
    this.variant = variant;
    this.target = target;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    switch (this.variant) {
      case 0:
        ((Function1) this.target).invoke(Boolean.FALSE);
        break;
      case 1:
        ((HttpAuthHandler) this.target).cancel();
        break;
      default:
        ((SslErrorHandler) this.target).cancel();
        break;
    }
  }
}
