// Stand-in for androidx.emoji2.text.EmojiProcessor.EmojiProcessCallback.
package androidx.emoji2.text;

public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer emoji);

    Object getResult();
}
