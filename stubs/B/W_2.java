// Stand-in for androidx.core.content.pm.ShortcutInfoCompat.Api29Impl (minified name B.W_2): n() is
// setLongLived(builder, false).
package B;

import android.content.pm.ShortcutInfo;

public final class W_2 {
    public static void n(ShortcutInfo.Builder builder) {
        builder.setLongLived(false);
    }
}
