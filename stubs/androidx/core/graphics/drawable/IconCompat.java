// Stand-in for androidx.core.graphics.drawable.IconCompat (left out of the unpacked core jar: these fields and
// the constructor are package-private there).
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Parcelable;

public class IconCompat {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    public int mType;
    public Object mObj1;
    public byte[] mData;
    public Parcelable mParcelable;
    public int mInt1;
    public int mInt2;
    public ColorStateList mTintList;
    public PorterDuff.Mode mTintMode = DEFAULT_TINT_MODE;
    public String mTintModeStr;
    public String mString1;

    public IconCompat(int type) {
        this.mType = type;
    }

    public Uri getUri() {
        return Uri.parse((String) mObj1);
    }
}
