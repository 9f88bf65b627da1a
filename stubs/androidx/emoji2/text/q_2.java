// Stand-in for androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader (minified name q_2):
// a context, d lock, h loader callback, b() fetches the font, a() cleans up.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat;

public class q_2 {
    public Context a;
    public final Object d = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback h;

    public FontsContractCompat.FontInfo b() {
        throw new UnsupportedOperationException("no font provider here");
    }

    public void a() {
        h = null;
    }
}
