/*
 * Derives the UI colours from an accent name and an incognito flag. A static table maps each
 * accent name to a gradient pair. The constructor fills the surface, border and text colours from
 * one of two fixed sets, then picks the gradient.
 */
package app.browser.ui;

import app.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class ColorTheme {
    /**
     * Maps accent name to a Pair of colours stored as long values. LinkedHashMap keeps the six
     * names in insertion order.
     */
    public static final Map PALETTES;
    public final int textColor;
    public final int borderColor;
    public final int gradientEnd;
    public final int gradientStart;
    public final int hoverColor;
    public final int subtextColor;
    public final int surfaceColor;
    public final int surfaceVariantColor;
    public final int secondaryTextColor;

    static {
        // mapCapacity(6) sizes the map so that six entries fit without a resize.
        LinkedHashMap palettes = new LinkedHashMap(MapsKt.mapCapacity(6));
        for (Pair entry : new Pair[]{new Pair("violet", new Pair(4287323382L, 4280472558L)), new Pair("ocean", new Pair(4282090230L, 4278630100L)), new Pair("sunset", new Pair(4294538006L, 4293675161L)), new Pair("emerald", new Pair(4279286145L, 4288931381L)), new Pair("rose", new Pair(4294197086L, 4289222135L)), new Pair("gold", new Pair(4294286859L, 4293870660L))}) palettes.put(entry.first, entry.second);
        PALETTES = palettes;
    }

    public ColorTheme(String accent, boolean incognito) {
        // incognito chooses between two fixed colour sets, and each field takes one of two constants.
        this.surfaceColor = incognito ? -15594462 : -15987178;
        this.surfaceVariantColor = incognito ? -14871499 : -15394778;
        this.borderColor = incognito ? -14345660 : -14999759;
        this.hoverColor = incognito ? -13622694 : -14341568;
        this.textColor = incognito ? -1054209 : -1446925;
        this.secondaryTextColor = incognito ? -4937514 : -6051396;
        this.subtextColor = incognito ? -8556135 : -9669751;
        Pair pair;
        // When incognito is set, the gradient is one fixed pair and accent is ignored.
        if (incognito) {
            pair = new Pair(4289222135L, 4293675161L);
        } else {
            // An unknown or null accent falls back to the violet pair, so the gradient is always
            // set.
            pair = (Pair) PALETTES.get(accent);
            if (pair == null) {
                pair = (Pair) MapsKt.getValue(PALETTES, "violet");
            }
        }
        // Casting the long to int keeps the low 32 bits. Colours above 0x7FFFFFFF become negative
        // ints, the signed form Android colour APIs take.
        this.gradientStart = (int) ((Number)pair.first).longValue();
        this.gradientEnd = (int) ((Number)pair.second).longValue();
    }
}
