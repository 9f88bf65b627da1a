// Stand-in for androidx.core.graphics.drawable.IconCompat.Api28Impl (minified name B.k_2): c() is getResPackage.
package B;

import android.graphics.drawable.Icon;

public final class k_2 {
    public static String c(Object icon) {
        return ((Icon) icon).getResPackage();
    }
}
