// Stand-in for androidx.core.graphics.TypefaceCompat: impl is its per-API implementation.
package app.typeface;

import app.fonts.TypefaceImplBase;

public final class TypefaceSupport {
    public static final TypefaceImplBase impl = new TypefaceImplBase();
}
