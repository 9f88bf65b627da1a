/*
 * Immutable, serializable holder of a string tag and two values, compared and hashed on all three.
 */
package app.util;

import java.io.Serializable;

/**
 * Сериализуемая тройка значений.
 */
public final class Triple implements Serializable {

    public final String tag;

    public final Object first;

    public final Object second;

    /**
     * The tag is passed last but is compared first and printed first.
     */
    public Triple(Object first, Object second, String tag) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Triple) {
            Triple other = (Triple) obj;
            // equals calls methods on each field, so it relies on all three being non-null.
            if (this.tag.equals(other.tag) && this.first.equals(other.first) && this.second.equals(other.second)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is (tag * 31 + first) * 31 + second, e.g. 1, 2 and 3 give (31 + 2) * 31 + 3 =
        // 1026.
        return this.second.hashCode() + ((this.first.hashCode() + (this.tag.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return '(' + this.tag + ", " + this.first + ", " + this.second + ')';
    }
}
