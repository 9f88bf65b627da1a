// Stand-in for androidx.lifecycle.LifecycleEventObserver (minified name p_2): b() is onStateChanged().
package androidx.lifecycle;

public interface p_2 {
    void b(r source, Lifecycle.Event event);
}
