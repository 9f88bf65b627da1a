package app.format;

import app.range.IndexRange;

/** Int range helper: indexRange(from, to) is from until to (to excluded). */
public final class Format {
    private Format() {
    }

    public static IndexRange indexRange(int from, int to) {
        return new IndexRange(from, to - 1);
    }
}
