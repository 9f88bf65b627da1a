// Stand-in for the androidx.activity piece that holds one pending Runnable (minified name k_2); b is that Runnable.
package androidx.activity;

public class k_2 {
    public Runnable b;
}
