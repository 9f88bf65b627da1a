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

  public AuthOrSslProceedListener(Object obj, Object obj2, Object obj3, int i) {
    this.variant = i;
    this.first = obj;
    this.second = obj2;
    this.third = obj3;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int i) {
    String string;
    switch (this.variant) {
      // Variant 0: first is the HttpAuthHandler, and second and third are the user and password
      // fields, read at click time.
      case 0:
        String user = ((EditText) this.second).getText().toString();
        string = ((EditText) this.third).getText().toString();
        ((HttpAuthHandler) this.first).proceed(user, string);
        break;
      default:
        ((MainActivity) this.first).sslProceedHosts.add((String) this.second);
        ((SslErrorHandler) this.third).proceed();
        break;
    }
  }
}
