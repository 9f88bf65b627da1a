/*
 * Immutable, serializable holder of two values with value semantics: equality compares both parts
 * null-safely, and toString prints "(first, second)".
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Сериализуемая пара значений.
 */
public final class Pair implements Serializable {

    public final Object first;

    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) obj;
        // areEqual treats two nulls as equal, so Pair(null, x) equals Pair(null, x).
        return Intrinsics.areEqual(this.first, other.first) && Intrinsics.areEqual(this.second, other.second);
    }

    @Override
    public final int hashCode() {
        int firstHash = first == null ? 0 : first.hashCode();
        // A null part hashes as 0, e.g. first null and second "a" (hash 97) gives 0 * 31 + 97 =
        // 97.
        return second != null ? firstHash * 31 + second.hashCode() : firstHash * 31;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
