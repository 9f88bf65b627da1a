// Stand-in for androidx.emoji2.text.EmojiProcessor.EmojiProcessCallback (minified name i_2): c() handleEmoji,
// i() getResult.
package androidx.emoji2.text;

public interface i_2 {
    boolean c(CharSequence charSequence, int start, int end, w_2 emoji);

    Object i();
}
