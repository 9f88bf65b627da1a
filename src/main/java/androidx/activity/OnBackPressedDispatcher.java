/*
 * Routes back presses to the newest enabled OnBackPressedCallback, or runs a fallback Runnable
 * when none is enabled. On API 33 and above it also keeps a platform OnBackInvokedCallback
 * registered with invokedDispatcher while any callback is enabled: updateEnabledCallbacks
 * recomputes hasEnabledCallbacks and, only when that value flips, calls
 * updateBackInvokedCallbackState. The deque is scanned from its tail, so later entries take
 * precedence over earlier ones. inProgressCallback holds the callback of a gesture under way and
 * is cleared when the gesture is pressed or cancelled.
 */
package androidx.activity;

import app.browser.ui.OnBackPressedCallback;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArrayDeque;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.rendanix.browser.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;

public final class OnBackPressedDispatcher {
    /**
     * Runs when no callback in the deque is enabled and no gesture is in progress.
     */
    public final Runnable fallbackOnBackPressed;
    public OnBackInvokedDispatcher invokedDispatcher;
    public OnBackInvokedCallback onBackInvokedCallback;
    /**
     * Scanned from the tail in onBackPressed, so the most recently added enabled entry handles the
     * press.
     */
    public final ArrayDeque onBackPressedCallbacks = new ArrayDeque();
    // Callback of the back gesture currently in progress, if any.
    public OnBackPressedCallback inProgressCallback;
    // Whether onBackInvokedCallback is registered with invokedDispatcher.
    public boolean backInvokedCallbackRegistered;
    /**
     * The value from the last recompute; keeping it lets updateEnabledCallbacks touch the platform
     * registration only on a change.
     */
    public boolean hasEnabledCallbacks;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A platform callback exists only on API 33 and above; below that it stays null and
            // updateBackInvokedCallbackState() does nothing.
            this.onBackInvokedCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? Api34Impl.INSTANCE.createOnBackAnimationCallback(new BackEventCallback(this, 0), new BackEventCallback(this, 1), new BackCallback(this, 0), new BackCallback(this, 1)) : Api33Impl.INSTANCE.createOnBackInvokedCallback(new BackCallback(this, 2));
        }
    }

    public final void addCallback(LifecycleOwner owner, OnBackPressedCallback onBackPressedCallback) {
        Intrinsics.checkNotNullParameter(onBackPressedCallback, "onBackPressedCallback");
        Lifecycle lifecycle = owner.getLifecycle();
        // A destroyed owner gets nothing attached, and the method returns without recomputing
        // state.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        // The cancellable links the callback to this lifecycle and is kept in the callback's own
        // cancellables list.
        onBackPressedCallback.cancellables.add(new LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback));
        // Recomputed at once, so an already enabled callback can trigger platform registration
        // right away.
        updateEnabledCallbacks();
        onBackPressedCallback.enabledChangedCallback = new EnabledChangedCallback(0, this);
    }

    // Looks up the last enabled callback, then clears the in-progress one.
    public final void onBackCancelled() {
        if (inProgressCallback == null) {
            ArrayDeque callbacks = onBackPressedCallbacks;
            ListIterator listIterator = callbacks.listIterator(callbacks.size());
            while (listIterator.hasPrevious()) {
                Object candidate = listIterator.previous();
                if (((OnBackPressedCallback) candidate).enabled) {
                    break;
                }
            }
        }
        // With this cleared, the next press searches the deque again instead of reusing a
        // gesture's callback.
        inProgressCallback = null;
    }

    /**
     * A back gesture already in progress (inProgressCallback) wins over the list lookup.
     */
    public final void onBackPressed() {
        OnBackPressedCallback active = null;
        OnBackPressedCallback callback = inProgressCallback;
        if (callback == null) {
            ArrayDeque callbacks = onBackPressedCallbacks;
            ListIterator listIterator = callbacks.listIterator(callbacks.size());
            while (listIterator.hasPrevious()) {
                Object candidate = listIterator.previous();
                if (((OnBackPressedCallback) candidate).enabled) {
                    active = (OnBackPressedCallback) candidate;
                    break;
                }
            }
            callback = active;
        }
        // Cleared before dispatch, so the gesture counts as finished even if the handler below
        // throws.
        inProgressCallback = null;
        if (callback != null) {
            // Kind 0 means the host is a MainActivity, and any other value means a fragment
            // manager; a host of the wrong type fails the cast.
            switch (callback.kind) {
                case 0:
                    ((MainActivity) callback.host).handleBack();
                    break;
                default:
                    // Back handling of the fragment manager.
                    FragmentManager fragmentManager = (FragmentManager) callback.host;
                    // Pending transactions run first, so the enabled check and the back stack
                    // below see their effects.
                    fragmentManager.execPendingActions(true);
                    if (fragmentManager.mOnBackPressedCallback.enabled) {
                        fragmentManager.execPendingActions(false);
                        fragmentManager.ensureExecReady(true);
                        ArrayList records = fragmentManager.mTmpRecords;
                        ArrayList isPop = fragmentManager.mTmpIsPop;
                        ArrayList backStack = fragmentManager.mBackStack;
                        int index;
                        if (backStack != null && !backStack.isEmpty()) {
                            // The index points at the top entry, so the loop pops exactly one
                            // record: a stack of size 3 gives index 2, and j runs only for 2.
                            index = fragmentManager.mBackStack.size() - 1;
                        } else {
                            index = -1;
                        }
                        if (index >= 0) {
                            for (int j = fragmentManager.mBackStack.size() - 1; j >= index; j--) {
                                records.add((BackStackRecord) fragmentManager.mBackStack.remove(j));
                                // records and isPop stay index-aligned; TRUE marks each removed
                                // record as a pop for the execution step.
                                isPop.add(Boolean.TRUE);
                            }
                            fragmentManager.mExecutingActions = true;
                            // The finally block makes cleanupExec() run even when the pop throws.
                            try {
                                fragmentManager.removeRedundantOperationsAndExecute(fragmentManager.mTmpRecords, fragmentManager.mTmpIsPop);
                            } finally {
                                fragmentManager.cleanupExec();
                            }
                        }
                        // After the pop, the manager's callback enabled state is recomputed from
                        // the new back stack.
                        fragmentManager.updateOnBackPressedCallbackEnabled();
                        // Removes entries of the active map whose value is null, which leaves live
                        // fragments in place.
                        fragmentManager.mFragmentStore.mActive.values().removeAll(Collections.singleton(null));
                        break;
                    } else {
                        // With its own callback disabled, the manager forwards the press to its
                        // own dispatcher instead of popping.
                        fragmentManager.mOnBackPressedDispatcher.onBackPressed();
                        break;
                    }
            }
        } else {
            this.fallbackOnBackPressed.run();
        }
    }

    /**
     * Idempotent. It registers at priority 0 only when not yet registered and unregisters only
     * when registered, with backInvokedCallbackRegistered tracking the state. It does nothing until both the dispatcher and
     * the callback are set.
     */
    public final void updateBackInvokedCallbackState(boolean registered) {
        OnBackInvokedDispatcher dispatcher = this.invokedDispatcher;
        OnBackInvokedCallback callback = this.onBackInvokedCallback;
        if (dispatcher != null && callback != null) {
            Api33Impl api = Api33Impl.INSTANCE;
            if (registered && !this.backInvokedCallbackRegistered) {
                api.registerOnBackInvokedCallback(dispatcher, OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
                this.backInvokedCallbackRegistered = true;
            } else if (!registered && this.backInvokedCallbackRegistered) {
                api.unregisterOnBackInvokedCallback(dispatcher, callback);
                this.backInvokedCallbackRegistered = false;
            }
        }
    }

    public final void updateEnabledCallbacks() {
        boolean hadEnabledCallbacks = this.hasEnabledCallbacks;
        ArrayDeque callbacks = this.onBackPressedCallbacks;
        // An empty deque skips the scan and leaves enabled false.
        boolean enabled = false;
        if (callbacks == null || !callbacks.isEmpty()) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                if (((OnBackPressedCallback) it.next()).enabled) {
                    enabled = true;
                    break;
                }
            }
        }
        this.hasEnabledCallbacks = enabled;
        // Registration changes only on a transition: going from no enabled callbacks to one
        // registers, and calling again with the same state does nothing.
        if (enabled != hadEnabledCallbacks) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                updateBackInvokedCallbackState(enabled);
            }
        }
    }
}
