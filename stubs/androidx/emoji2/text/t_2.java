// Stand-in for androidx.emoji2.text.MetadataRepo (minified name t_2): the emoji typeface and its metadata.
package androidx.emoji2.text;

import android.graphics.Typeface;

public class t_2 {
    public final Typeface typeface;
    public final Object metadata;

    public t_2(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
