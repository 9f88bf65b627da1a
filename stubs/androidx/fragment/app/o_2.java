// Stand-in for androidx.fragment.app.FragmentManager (minified name o_2), only the members the back dispatcher and
// CompatHolder read: g its OnBackPressedCallback, f the activity's dispatcher, d the back stack, c the fragment store,
// B/C the pending records and pop flags, r host, y/z state saved/stopped, E its view model.
package androidx.fragment.app;

import androidx.activity.OnBackPressedDispatcher;

import app.browser.ui.CallbackRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class o_2 {
    public boolean b;
    public final Store c = new Store();
    public ArrayList d;
    public OnBackPressedDispatcher f;
    public final CallbackRegistry g = new CallbackRegistry(this);
    public Object r;
    public boolean y;
    public boolean z;
    public Object E;
    public final ArrayList B = new ArrayList();
    public final ArrayList C = new ArrayList();

    public final void a() {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final void d(boolean allowStateLoss) {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final boolean e(boolean allowStateLoss) {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final void j(ArrayList records, ArrayList isRecordPop) {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final void k() {
        throw new UnsupportedOperationException("no fragments here");
    }

    /** Stand-in for androidx.fragment.app.FragmentStore: b the active fragments, d() the added ones. */
    public static final class Store {
        public final HashMap b = new HashMap();

        public final List d() {
            return new ArrayList(b.values());
        }
    }
}
