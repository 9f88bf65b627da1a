package androidx.activity;

import app.browser.ui.CallbackRegistry;

import kotlin.jvm.internal.Intrinsics;

import collections.CallbackList;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;

import com.rendanix.browser.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Routes a back press to the most recently added enabled callback, or runs fallbackOnBackPressed
 * when none is enabled.
 */
public final class OnBackPressedDispatcher {
    public final Runnable fallbackOnBackPressed;
    public OnBackInvokedDispatcher invokedDispatcher;
    public OnBackInvokedCallback onBackInvokedCallback;
    public final CallbackList b = new CallbackList();
    // Callback of the back gesture currently in progress, if any.
    public CallbackRegistry c_2;
    // Whether onBackInvokedCallback is registered with invokedDispatcher.
    public boolean f;
    public boolean hasEnabledCallbacks;

    public OnBackPressedDispatcher(Runnable runnable) {
        this.fallbackOnBackPressed = runnable;
        if (Build.VERSION.SDK_INT >= 33) {
            // A platform callback exists only on API 33 and above; below that it stays null and
            // d() does nothing.
            this.onBackInvokedCallback = Build.VERSION.SDK_INT >= 34 ? w_2.a.a(new r(this, 0), new r(this, 1), new s(this, 0), new s(this, 1)) : u_2.a.a(new s(this, 2));
        }
    }

    public final void addCallback(androidx.lifecycle.r rVar, CallbackRegistry callbackRegistry) {
        Intrinsics.checkNotNullParameter(callbackRegistry, "onBackPressedCallback");
        androidx.lifecycle.t_2 c2 = rVar.c();
        // A destroyed lifecycle gets no registration, and the call returns without error.
        if (c2.c_2 == Lifecycle.State.DESTROYED) return;
        callbackRegistry.callbacks.add(new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, c2, callbackRegistry));
        // Recomputes hasEnabledCallbacks so the platform registration follows the new state.
        e();
        callbackRegistry.handler = new y_2(0, this);
    }

    // Looks up the last enabled callback, then clears the in-progress one.
    public final void b() {
        if (c_2 == null) {
            CallbackList callbacks = b;
            ListIterator listIterator = callbacks.listIterator(callbacks.size());
            while (listIterator.hasPrevious()) {
                Object obj = listIterator.previous();
                if (((CallbackRegistry) obj).enabled) {
                    break;
                }
            }
        }
        c_2 = null;
    }

    /**
     * A back gesture already in progress (c_2) wins over the list lookup.
     */
    public final void onBackPressed() {
        CallbackRegistry active = null;
        CallbackRegistry callbackRegistry = c_2;
        if (callbackRegistry == null) {
            CallbackList callbacks = b;
            // Walks from the end, so the latest-added enabled callback handles the press.
            ListIterator listIterator = callbacks.listIterator(callbacks.size());
            while (listIterator.hasPrevious()) {
                Object obj = listIterator.previous();
                if (((CallbackRegistry) obj).enabled) {
                    active = (CallbackRegistry) obj;
                    break;
                }
            }
            callbackRegistry = active;
        }
        // Cleared before dispatch, so a gesture callback is used for one press only.
        c_2 = null;
        if (callbackRegistry != null) {
            // Source 0 means the host is a MainActivity, and any other value means a fragment
            // manager; a host of the wrong type fails the cast.
            switch (callbackRegistry.backCallback) {
                case 0:
                    ((MainActivity) callbackRegistry.source).handleBack();
                    break;
                default:
                    // Back handling of the fragment manager.
                    androidx.fragment.app.o_2 fragmentManager = (androidx.fragment.app.o_2) callbackRegistry.source;
                    fragmentManager.e(true);
                    if (fragmentManager.g.enabled) {
                        fragmentManager.e(false);
                        fragmentManager.d(true);
                        ArrayList records = fragmentManager.B;
                        ArrayList isPop = fragmentManager.C;
                        ArrayList backStack = fragmentManager.d;
                        int index;
                        // A null or empty back stack gives -1, and nothing is popped.
                        if (backStack != null && !backStack.isEmpty()) {
                            index = fragmentManager.d.size() - 1;
                        } else {
                            index = -1;
                        }
                        if (index >= 0) {
                            // index is size - 1, so only the top entry is moved. For a stack of 3,
                            // index is 2 and only entry 2 is popped.
                            for (int j = fragmentManager.d.size() - 1; j >= index; j--) {
                                records.add((androidx.fragment.app.a_2) fragmentManager.d.remove(j));
                                isPop.add(Boolean.TRUE);
                            }
                            fragmentManager.b = true;
                            // The finally block makes a() run even when j() throws.
                            try {
                                fragmentManager.j(fragmentManager.B, fragmentManager.C);
                            } finally {
                                fragmentManager.a();
                            }
                        }
                        fragmentManager.k();
                        ((HashMap) fragmentManager.c.b).values().removeAll(Collections.singleton(null));
                        break;
                    } else {
                        fragmentManager.f.onBackPressed();
                        break;
                    }
            }
        } else {
            this.fallbackOnBackPressed.run();
        }
    }

    /**
     * Idempotent. It registers at priority 0 only when not yet registered and unregisters only
     * when registered, with f tracking the state. It does nothing until both the dispatcher and
     * the callback are set.
     */
    public final void d(boolean registered) {
        OnBackInvokedDispatcher dispatcher = this.invokedDispatcher;
        OnBackInvokedCallback callback = this.onBackInvokedCallback;
        if (dispatcher != null && callback != null) {
            u_2 api = u_2.a;
            if (registered && !this.f) {
                api.b(dispatcher, 0, callback);
                this.f = true;
            } else if (!registered && this.f) {
                api.c(dispatcher, callback);
                this.f = false;
            }
        }
    }

    public final void e() {
        boolean z = this.hasEnabledCallbacks;
        CallbackList callbacks = this.b;
        boolean enabled = false;
        if (callbacks == null || !callbacks.isEmpty()) {
            Iterator it = callbacks.iterator();
            while (it.hasNext()) {
                if (((CallbackRegistry) it.next()).enabled) {
                    enabled = true;
                    break;
                }
            }
        }
        this.hasEnabledCallbacks = enabled;
        // The platform dispatcher is touched only when the enabled state actually changes.
        if (enabled != z) {
            if (Build.VERSION.SDK_INT >= 33) {
                d(enabled);
            }
        }
    }
}
