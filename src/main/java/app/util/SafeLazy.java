package app.util;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Потокобезопасное ленивое значение: инициализатор вызывается один раз под замком.
 */
public final class SafeLazy implements Serializable {

    /** Инициализатор, сбрасывается в null после вычисления значения. */
    public Function0 initializer;

    /** Кэш значения; [Marker.UNINITIALIZED] — маркер «ещё не считано». */
    public volatile Object value;

    /** Замок для двойной проверки — сам объект. */
    public final Object lock;

    public SafeLazy(Function0 producer) {
        this.initializer = producer;
        this.value = Marker.UNINITIALIZED;
        this.lock = this;
    }

    @Override
    public final String toString() {
        // toString does not trigger initialization. It reports the value only if one has already
        // been computed.
        if (this.value != Marker.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }

    public final Object getValue() {
        Object result = this.value;
        // This is the fast path: a single volatile read with no lock once the value exists.
        if (result != Marker.UNINITIALIZED) {
            return result;
        }
        synchronized (this.lock) {
            result = this.value;
            // The value is re-checked under the lock because another thread may have initialized
            // it while this one waited.
            if (result == Marker.UNINITIALIZED) {
                Function0 producer = this.initializer;
                Intrinsics.checkNotNull(producer);
                // If the producer throws, value stays UNINITIALIZED and the initializer is kept,
                // so the next call retries.
                Object computed = producer.invoke();
                this.value = computed;
                // Dropping the initializer releases whatever it references. It is never called
                // again.
                this.initializer = null;
                result = computed;
            }
        }
        return result;
    }
}
