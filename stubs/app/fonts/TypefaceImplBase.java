// Stand-in for androidx.core.graphics.TypefaceCompatBaseImpl (createFromFontInfo) with TypefaceCompatUtil.mmap.
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

import java.nio.ByteBuffer;

public class TypefaceImplBase {
    public Typeface createFromFontInfo(Context context, FontsContractCompat.FontInfo[] fonts, int style) {
        // This stub throws, where androidx builds a Typeface from the best-matching font.
        throw new UnsupportedOperationException("no downloadable fonts here");
    }

    public static ByteBuffer mmap(Context context, Uri uri) {
        throw new UnsupportedOperationException("no downloadable fonts here");
    }
}
