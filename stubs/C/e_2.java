// Stand-in for androidx.core.content.pm.ShortcutInfoCompat.Api33Impl (minified name C.e_2): d() is
// setExcludedFromSurfaces(builder, 0).
package C;

import android.content.pm.ShortcutInfo;

public final class e_2 {
    public static void d(ShortcutInfo.Builder builder) {
        builder.setExcludedFromSurfaces(0);
    }
}
