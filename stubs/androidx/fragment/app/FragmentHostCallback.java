// Stand-in for androidx.fragment.app.FragmentHostCallback: the host of a FragmentManager.
package androidx.fragment.app;

public class FragmentHostCallback {
    public FragmentManager mFragmentManager;
}
