// Stand-in for androidx.lifecycle.ViewModel (minified name H_2).
package androidx.lifecycle;

public abstract class H_2 {
}
