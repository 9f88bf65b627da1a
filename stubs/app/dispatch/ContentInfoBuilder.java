// Stand-in for androidx.core.view.ContentInfoCompat.BuilderCompat: toCompat() is build().
package app.dispatch;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoBuilder {
    void setFlags(int flags);

    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    CompatResult toCompat();
}
