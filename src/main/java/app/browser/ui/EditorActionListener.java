package app.browser.ui;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;

/**
 * Serves two editors: variant 0 is the find-in-page field and any other value is the suggest panel
 * input, so owner must be a MainActivity or a SuggestPanel to match.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
  public final int variant;
  public final Object owner;

  public EditorActionListener(int i, Object obj) {
    this.variant = i;
    this.owner = obj;
  }

  @Override // android.widget.TextView.OnEditorActionListener
  public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
    switch (this.variant) {
      case 0: {
        MainActivity mainActivity = (MainActivity) this.owner;
        Tab tab = mainActivity.currentTab;
        if (tab != null) {
          WebView webView = tab.webView;
          if (webView != null) {
            // Any editor action steps forward to the next match. The event is consumed even with
            // no tab or WebView.
            webView.findNext(true);
          }
        }
        return true;
      }
      default: {
        boolean handled;
        // Submit on the IME "go" action or on the Enter key
        if (i == 2 || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
          SuggestPanel suggestPanel = (SuggestPanel) this.owner;
          SuggestPanel.submitQuery(suggestPanel, suggestPanel.input.getText().toString());
          handled = true;
        } else {
          handled = false;
        }
        return handled;
      }
    }
  }
}
