// Stand-in for androidx.core.graphics.drawable.IconCompat.Api30Impl (minified name B.U_2): a() is
// createWithAdaptiveBitmapContentUri.
package B;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class U_2 {
    public static Icon a(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
