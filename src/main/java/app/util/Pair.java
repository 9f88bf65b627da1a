package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Сериализуемая пара значений.
 */
public final class Pair implements Serializable {

    public final Object first;

    public final Object second;

    public Pair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another Pair can be equal. Subclasses cannot exist because the class is final.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) obj;
        return Intrinsics.areEqual(this.first, other.first) && Intrinsics.areEqual(this.second, other.second);
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        // A null part hashes as 0. For example, (null, null) gives 0, and (x, null) gives
        // x.hashCode() * 31.
        int obj2 = obj == null ? 0 : obj.hashCode();
        Object obj3 = this.second;
        return obj3 != null ? obj2 * 31 + obj3.hashCode() : obj2 * 31;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
