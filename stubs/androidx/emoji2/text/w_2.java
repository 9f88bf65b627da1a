// Stand-in for androidx.emoji2.text.TypefaceEmojiRasterizer (minified name w_2): c holds its cache flags.
package androidx.emoji2.text;

public class w_2 {
    public int c;
}
