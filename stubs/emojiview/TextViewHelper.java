// Stand-in for androidx.emoji2.viewsintegration.EmojiTextViewHelper's implementation.
package emojiview;

import android.widget.TextView;

/**
 * Only keeps the TextView; the androidx helper also wraps its input filters and transformation
 * method.
 */
public class TextViewHelper {
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
    }
}
