/*
 * Handles editor actions for two text fields, chosen by variant: 0 moves find-in-page to the
 * current tab's next match, and any other variant submits a SuggestPanel's typed text. owner is
 * cast to MainActivity or SuggestPanel to match.
 */
package app.browser.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
  public final int variant;
  public final Object owner;

  public EditorActionListener(int variant, Object owner) {
    this.variant = variant;
    this.owner = owner;
  }

  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    switch (this.variant) {
      case 0: {
        MainActivity activity = (MainActivity) this.owner;
        Tab tab = activity.currentTab;
        if (tab != null) {
          WebView webView = tab.webView;
          if (webView != null) {
            webView.findNext(true);
          }
        }
        // Returns true for every action, even when there is no tab or WebView.
        return true;
      }
      default: {
        boolean handled;
        // Submit on the IME "go" action or on the Enter key
        if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          SuggestPanel panel = (SuggestPanel) this.owner;
          SuggestPanel.submitQuery(panel, panel.input.getText().toString());
          handled = true;
        } else {
          // Other actions return false, leaving the default handling to the TextView.
          handled = false;
        }
        return handled;
      }
    }
  }
}
