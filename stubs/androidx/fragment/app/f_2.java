// Stand-in for the androidx.fragment.app class that holds a FragmentManager in c (minified name f_2).
package androidx.fragment.app;

public class f_2 {
    public o_2 c;
}
