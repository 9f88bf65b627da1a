// Stand-in for androidx.core.graphics.drawable.IconCompat (left out of the unpacked core jar: its fields are
// package-private there). a mType, b mObj1, c mData, d mParcelable, e mInt1, f mInt2, g mTintList, h mTintMode,
// i mTintModeStr, j mString1, k DEFAULT_TINT_MODE, a() getUri().
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Parcelable;

public class IconCompat {
    public static final PorterDuff.Mode k = PorterDuff.Mode.SRC_IN;
    public int a;
    public Object b;
    public byte[] c;
    public Parcelable d;
    public int e;
    public int f;
    public ColorStateList g;
    public PorterDuff.Mode h = k;
    public String i;
    public String j;

    public IconCompat(int type) {
        this.a = type;
    }

    public Uri a() {
        return Uri.parse((String) b);
    }
}
