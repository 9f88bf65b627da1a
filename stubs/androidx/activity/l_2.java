// Stand-in for androidx.activity.result.ActivityResultRegistry as ComponentActivity sets it up (minified name l_2):
// a rcToKey, b keyToRc, c keyToLifecycleContainers, d launchedKeys, e keyToCallback, f parsedPendingResults,
// g pendingResults; b() is onLaunch (starts the contract's intent from the activity), e() is unregister.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.t_2;

import activityresult.ActivityResult;
import activityresult.ActivityResultCallback;
import activityresult.CallbackAndContract;
import activityresult.RegisteredLauncher;
import activityresult.RegistryLifecycleObserver;
import contract.RequestMultiplePermissions;
import contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class l_2 {
    public final LinkedHashMap a = new LinkedHashMap();
    public final LinkedHashMap b = new LinkedHashMap();
    public final LinkedHashMap c = new LinkedHashMap();
    public final ArrayList d = new ArrayList();
    public final LinkedHashMap e = new LinkedHashMap();
    public final LinkedHashMap f = new LinkedHashMap();
    public final Bundle g = new Bundle();
    public final Activity activity;
    private int nextRequestCode = 0x10000;

    public l_2(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers key for owner's lifecycle (before it is STARTED); results reach callback from ON_START to ON_STOP.
     */
    public final RegisteredLauncher register(String key, androidx.lifecycle.r owner, ActivityResultContract contract, ActivityResultCallback callback) {
        t_2 lifecycle = owner.c();
        if (lifecycle.c_2.isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("LifecycleOwner " + owner + " is attempting to register while current state is " + lifecycle.c_2 + ". LifecycleOwners must call register before they are STARTED.");
        }
        if (!b.containsKey(key)) {
            int requestCode = nextRequestCode++;
            a.put(requestCode, key);
            b.put(key, requestCode);
        }
        RegistryLifecycleObserver observer = new RegistryLifecycleObserver(this, key, callback, contract);
        lifecycle.addObserver(observer);
        c.put(key, new Object[]{lifecycle, observer});
        return new RegisteredLauncher(this, key, contract);
    }

    public void b(final int requestCode, ActivityResultContract contract, Object input) {
        final Object synchronous = contract.getSynchronousResult(activity, input);
        if (synchronous != null) {
            new Handler(Looper.getMainLooper()).post(() -> dispatchResult(requestCode, synchronous));
            return;
        }
        Intent intent = contract.createIntent(activity, input);
        if (RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] permissions = intent.getStringArrayExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS);
            activity.requestPermissions(permissions == null ? new String[0] : permissions, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Hands an activity result to the registered callback; false when requestCode is not one of this registry's.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = (String) a.get(requestCode);
        if (key == null) return false;
        CallbackAndContract callbackAndContract = (CallbackAndContract) e.get(key);
        if (callbackAndContract != null && d.contains(key)) {
            callbackAndContract.callback.accept(callbackAndContract.contract.parseResult(data, resultCode));
            d.remove(key);
        } else {
            f.remove(key);
            g.putParcelable(key, new ActivityResult(data, resultCode));
        }
        return true;
    }

    public final boolean dispatchResult(int requestCode, Object result) {
        String key = (String) a.get(requestCode);
        if (key == null) return false;
        CallbackAndContract callbackAndContract = (CallbackAndContract) e.get(key);
        if (callbackAndContract == null) {
            g.remove(key);
            f.put(key, result);
        } else if (d.remove(key)) {
            callbackAndContract.callback.accept(result);
        }
        return true;
    }

    public final void e(String key) {
        if (!d.contains(key)) {
            Object requestCode = b.remove(key);
            if (requestCode != null) a.remove(requestCode);
        }
        e.remove(key);
        if (f.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + f.get(key));
            f.remove(key);
        }
        if (g.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + g.get(key));
            g.remove(key);
        }
        Object[] container = (Object[]) c.remove(key);
        if (container != null) {
            ((t_2) container[0]).removeObserver((RegistryLifecycleObserver) container[1]);
        }
    }
}
