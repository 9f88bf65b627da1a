// Stand-in for the plain androidx ViewModel subclass a ViewModelProvider initializer creates (minified name F_2).
package androidx.lifecycle;

public class F_2 extends H_2 {
}
