// Stand-in for androidx.core.view.ContentInfoCompat.Compat (the wrapped platform ContentInfo).
package app.dispatch;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoHolder {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
