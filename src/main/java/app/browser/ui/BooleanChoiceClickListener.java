package app.browser.ui;

import android.content.DialogInterface;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.functions.Function1;

import java.util.HashMap;

/**
 * Variant 0 answers yes and any other value answers no. The answer is cached under key in the
 * activity before the callback runs.
 */
public final class BooleanChoiceClickListener implements DialogInterface.OnClickListener {
  public final int variant;
  public final MainActivity activity;
  public final String key;
  public final Function1 callback;

  public BooleanChoiceClickListener(MainActivity mainActivity, String str,
      Function1 bookmarkVisitor, int i) {
    this.variant = i;
    this.activity = mainActivity;
    this.key = str;
    this.callback = bookmarkVisitor;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialogInterface, int i) {
    HashMap map;
    switch (this.variant) {
      case 0:
        map = this.activity.permissionCache;
        map.put(this.key, Boolean.TRUE);
        this.callback.invoke(Boolean.TRUE);
        return;
      default:
        map = this.activity.permissionCache;
        map.put(this.key, Boolean.FALSE);
        this.callback.invoke(Boolean.FALSE);
        return;
    }
  }
}
