package app.browser.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebView;

import com.rendanix.browser.MainActivity;

/**
 * Variant 0 reruns find-in-page on the current tab with the whole text after each edit. Any other
 * value refreshes the suggest panel.
 */
public final class FindTextWatcher implements TextWatcher {
  public final int variant;
  public final Object owner;

  public FindTextWatcher(int i, Object obj) {
    this.variant = i;
    this.owner = obj;
  }

  /**
   * The four skip methods, beforeTextChanged and onTextChanged do nothing for any variant. Only
   * afterTextChanged acts.
   */
  private final void skipFirstChange(int i, int i2, int i3, CharSequence charSequence) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  private final void skipFourthChange(int i, int i2, int i3, CharSequence charSequence) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  private final void skipSecondChange(int i, int i2, int i3, CharSequence charSequence) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  private final void skipThirdChange(int i, int i2, int i3, CharSequence charSequence) {
    switch (this.variant) {
      case 0:
        break;
      default:
        break;
    }
  }

  @Override // android.text.TextWatcher
  public final void afterTextChanged(Editable editable) {
    switch (this.variant) {
      case 0: {
        MainActivity mainActivity = (MainActivity) this.owner;
        Tab tab = mainActivity.currentTab;
        if (tab != null) {
          WebView webView = tab.webView;
          if (webView != null) {
            webView.findAllAsync(String.valueOf(editable));
          }
        }
        return;
      }
      default: {
        SuggestPanel suggestPanel = (SuggestPanel) this.owner;
        suggestPanel.refresh();
        return;
      }
    }
  }

  @Override // android.text.TextWatcher
  public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    switch (this.variant) {
    }
  }

  @Override // android.text.TextWatcher
  public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    switch (this.variant) {
    }
  }
}
