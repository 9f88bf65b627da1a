package app.util;

/**
 * Служебные маркеры-значения.
 */
public final class Marker {

    /** Маркер [SafeLazy]-«значение ещё не считано». */
    public static final Marker UNINITIALIZED = new Marker(0);

    /** Маркер значения Unit. */
    public static final Marker UNIT = new Marker(1);

    public final int kind;

    /**
     * Markers are compared by reference, so a new Marker(0) is not UNINITIALIZED.
     */
    public Marker(int kind) {
        this.kind = kind;
    }

    /**
     * Для [Marker.UNIT] — `"kotlin.Unit"`, для прочих — стандартный `super.toString()`.
     */
    @Override
    public String toString() {
        // Only kind 1 prints "kotlin.Unit". Every other kind uses Object's default text.
        switch (kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
