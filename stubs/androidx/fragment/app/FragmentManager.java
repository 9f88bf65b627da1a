// Stand-in for androidx.fragment.app.FragmentManager, only the members the back dispatcher and CompatHolder read.
package androidx.fragment.app;

import androidx.activity.OnBackPressedDispatcher;

import app.browser.ui.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentManager {
    public boolean mExecutingActions;
    public final FragmentStore mFragmentStore = new FragmentStore();
    public ArrayList mBackStack;
    public OnBackPressedDispatcher mOnBackPressedDispatcher;
    public final OnBackPressedCallback mOnBackPressedCallback = new OnBackPressedCallback(this);
    public Object mHost;
    public boolean mStateSaved;
    public boolean mStopped;
    public Object mNonConfig;
    public final ArrayList mTmpRecords = new ArrayList();
    public final ArrayList mTmpIsPop = new ArrayList();

    public final void cleanupExec() {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final void ensureExecReady(boolean allowStateLoss) {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final boolean execPendingActions(boolean allowStateLoss) {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final void removeRedundantOperationsAndExecute(ArrayList records, ArrayList isRecordPop) {
        throw new UnsupportedOperationException("no fragments here");
    }

    public final void updateOnBackPressedCallbackEnabled() {
        throw new UnsupportedOperationException("no fragments here");
    }

    /** Stand-in for androidx.fragment.app.FragmentStore: mActive the active fragments, getFragments() the added ones. */
    public static final class FragmentStore {
        public final HashMap mActive = new HashMap();

        public final List getFragments() {
            // This copies every active entry in hash order; androidx returns the added fragments
            // in the order they were added.
            return new ArrayList(mActive.values());
        }
    }
}
