// Stand-in for androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader: retrieveFontInfo()
// fetches the font, cleanUp() lets go of the callback.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat;

public class FontRequestMetadataLoader {
    public Context mContext;
    public final Object mLock = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback mCallback;

    public FontsContractCompat.FontInfo retrieveFontInfo() {
        throw new UnsupportedOperationException("no font provider here");
    }

    public void cleanUp() {
        mCallback = null;
    }
}
