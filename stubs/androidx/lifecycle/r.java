// Stand-in for androidx.lifecycle.LifecycleOwner (minified name r): c() is getLifecycle().
package androidx.lifecycle;

public interface r {
    t_2 c();
}
