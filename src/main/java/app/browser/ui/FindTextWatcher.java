/*
 * Watches two text fields, chosen by variant: variant 0 reruns find-in-page on the current tab's
 * WebView after each edit, and any other variant refreshes a SuggestPanel. Only afterTextChanged
 * does work, because the switches in the other two callbacks have no cases. owner must be a
 * MainActivity or a SuggestPanel to match the variant.
 */
package app.browser.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;

import com.rendanix.browser.MainActivity;

public final class FindTextWatcher implements TextWatcher {
  public final int variant;
  public final Object owner;

  public FindTextWatcher(int variant, Object owner) {
    this.variant = variant;
    this.owner = owner;
  }

  private final void skipFirstChange(int start, int before, int count, CharSequence text) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  private final void skipFourthChange(int start, int before, int count, CharSequence text) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  private final void skipSecondChange(int start, int before, int count, CharSequence text) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  private final void skipThirdChange(int start, int before, int count, CharSequence text) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    switch (this.variant) {
      case 0: {
        MainActivity activity = (MainActivity) this.owner;
        Tab tab = activity.currentTab;
        if (tab != null) {
          WebView webView = tab.webView;
          if (webView != null) {
            // findAllAsync searches the whole text again on every edit and highlights each match;
            // String.valueOf turns a null Editable into "null" instead of throwing.
            webView.findAllAsync(String.valueOf(editable));
          }
        }
        return;
      }
      default: {
        ((SuggestPanel) this.owner).refresh();
        return;
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    switch (this.variant) {
    }
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {
    switch (this.variant) {
    }
  }
}
