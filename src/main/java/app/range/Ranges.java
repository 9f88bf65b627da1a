package app.range;

/** Int range helper: indexRange(from, to) is from until to (to excluded). */
public final class Ranges {
    private Ranges() {
    }

    public static IndexRange indexRange(int from, int to) {
        return new IndexRange(from, to - 1);
    }
}
