/*
 * Handles the positive button of the login and certificate dialogs: variant 0 passes the typed
 * user name and password to an HttpAuthHandler, and any other variant lets an SslErrorHandler
 * proceed. The three Object fields are cast per variant, so callers must pass them in the order
 * that variant reads.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.widget.EditText;

import com.rendanix.browser.MainActivity;

public final class AuthOrSslProceedListener implements DialogInterface.OnClickListener {
  public final int variant;
  public final Object first;
  public final Object second;
  public final Object third;

  public AuthOrSslProceedListener(Object first, Object second, Object third, int variant) {
    this.variant = variant;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    String password;
    switch (this.variant) {
      case 0:
        String user = ((EditText) this.second).getText().toString();
        password = ((EditText) this.third).getText().toString();
        ((HttpAuthHandler) this.first).proceed(user, password);
        break;
      default:
        ((MainActivity) this.first).sslProceedHosts.add((String) this.second);
        ((SslErrorHandler) this.third).proceed();
        break;
    }
  }
}
