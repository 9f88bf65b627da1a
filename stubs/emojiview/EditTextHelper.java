// Stand-in for androidx.emoji2.viewsintegration.EmojiEditTextHelper's implementation.
package emojiview;

import android.widget.EditText;

/**
 * Only keeps the EditText; the androidx helper also wraps its key listener and input connection.
 */
public class EditTextHelper {
    public final EditText editText;

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
