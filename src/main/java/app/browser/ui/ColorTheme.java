package app.browser.ui;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ColorTheme {
    /**
     * Maps an accent name to a gradient start/end pair, keeping insertion order. The values are
     * ARGB colours held in long literals.
     */
    public static final Object PALETTES;
    public final int accentColor;
    public final int borderColor;
    public final int gradientEnd;
    public final int gradientStart;
    public final int hoverColor;
    public final int subtextColor;
    public final int surfaceColor;
    public final int surfaceVariantColor;
    public final int textColor;

    static {
        LinkedHashMap hashMap = new LinkedHashMap(Y.n_2.Z(6));
        Y.n_2.b0(new X.a_2[]{new X.a_2("violet", new X.a_2(4287323382L, 4280472558L)), new X.a_2("ocean", new X.a_2(4282090230L, 4278630100L)), new X.a_2("sunset", new X.a_2(4294538006L, 4293675161L)), new X.a_2("emerald", new X.a_2(4279286145L, 4288931381L)), new X.a_2("rose", new X.a_2(4294197086L, 4289222135L)), new X.a_2("gold", new X.a_2(4294286859L, 4293870660L))}, hashMap);
        PALETTES = hashMap;
    }

    public ColorTheme(String accent, boolean z) {
        // z chooses between two fixed colour sets, and each field takes one of two constants.
        this.surfaceColor = z ? -15594462 : -15987178;
        this.surfaceVariantColor = z ? -14871499 : -15394778;
        this.borderColor = z ? -14345660 : -14999759;
        this.hoverColor = z ? -13622694 : -14341568;
        this.accentColor = z ? -1054209 : -1446925;
        this.textColor = z ? -4937514 : -6051396;
        this.subtextColor = z ? -8556135 : -9669751;
        Map map = (Map)PALETTES;
        X.a_2 pair;
        // When z is set, the gradient is one fixed pair and accent is ignored.
        if (z) {
            pair = new X.a_2(4289222135L, 4293675161L);
        } else {
            pair = (X.a_2) map.get(accent);
            // An unknown or null accent falls back to the violet pair.
            if (pair == null) {
                pair = (X.a_2) Y.n_2.Y(map, "violet");
            }
        }
        // Narrowing to int keeps the low 32 bits, so each long becomes the signed ARGB int that
        // Android expects.
        this.gradientStart = (int) ((Number)pair.a).longValue();
        this.gradientEnd = (int) ((Number)pair.b).longValue();
    }
}
