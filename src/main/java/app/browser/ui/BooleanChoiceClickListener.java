/*
 * Answers a yes/no dialog: variant 0 stores TRUE under key in the activity's permissionCache and
 * passes TRUE to the callback, and any other variant does the same with FALSE.
 */
package app.browser.ui;

import android.content.DialogInterface;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.functions.Function1;

public final class BooleanChoiceClickListener implements DialogInterface.OnClickListener {
  public final int variant;
  public final MainActivity activity;
  public final String key;
  public final Function1 callback;

  public BooleanChoiceClickListener(MainActivity activity, String key,
      Function1 callback, int variant) {
    this.variant = variant;
    this.activity = activity;
    this.key = key;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.variant) {
      case 0:
        // The answer is cached before the callback runs, so code reached from the callback already
        // finds it in the cache.
        this.activity.permissionCache.put(this.key, Boolean.TRUE);
        this.callback.invoke(Boolean.TRUE);
        return;
      default:
        this.activity.permissionCache.put(this.key, Boolean.FALSE);
        this.callback.invoke(Boolean.FALSE);
        return;
    }
  }
}
