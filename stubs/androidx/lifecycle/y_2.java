// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (minified name y_2): a started counter, b resumed
// counter, c_2 pause sent, d stop sent, f its registry.
package androidx.lifecycle;

public class y_2 implements r {
    public int a;
    public int b;
    public boolean c_2 = true;
    public boolean d = true;
    public final t_2 f = new t_2(this);

    @Override
    public t_2 c() {
        return f;
    }
}
