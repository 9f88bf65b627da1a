// Stand-in for androidx.activity.result.ActivityResultRegistry as ComponentActivity sets it up: onLaunch() starts
// the contract's intent from the activity.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import activityresult.ActivityResult;
import activityresult.ActivityResultCallback;
import activityresult.CallbackAndContract;
import activityresult.RegisteredLauncher;
import activityresult.RegistryLifecycleObserver;
import contract.RequestMultiplePermissions;
import contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ActivityResultRegistry {
    public final LinkedHashMap rcToKey = new LinkedHashMap();
    public final LinkedHashMap keyToRc = new LinkedHashMap();
    public final LinkedHashMap keyToLifecycleContainers = new LinkedHashMap();
    public final ArrayList launchedKeys = new ArrayList();
    public final LinkedHashMap keyToCallback = new LinkedHashMap();
    public final LinkedHashMap parsedPendingResults = new LinkedHashMap();
    public final Bundle pendingResults = new Bundle();
    public final Activity activity;
    /**
     * Request codes are handed out in sequence from this value, one per new key, unlike androidx,
     * which draws a random unused code at or above it.
     */
    private int nextRequestCode = 0x10000;

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers key for owner's lifecycle (before it is STARTED); results reach callback from ON_START to ON_STOP.
     */
    public final RegisteredLauncher register(String key, LifecycleOwner owner, ActivityResultContract contract, ActivityResultCallback callback) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("LifecycleOwner " + owner + " is attempting to register while current state is " + lifecycle.getCurrentState() + ". LifecycleOwners must call register before they are STARTED.");
        }
        if (!keyToRc.containsKey(key)) {
            int requestCode = nextRequestCode++;
            rcToKey.put(requestCode, key);
            keyToRc.put(key, requestCode);
        }
        RegistryLifecycleObserver observer = new RegistryLifecycleObserver(this, key, callback, contract);
        lifecycle.addObserver(observer);
        // This replaces any container already stored for key, so only the latest observer is kept
        // and later removed by unregister; androidx adds each observer to the key's existing
        // container and removes them all.
        keyToLifecycleContainers.put(key, new Object[]{lifecycle, observer});
        return new RegisteredLauncher(this, key, contract);
    }

    public void onLaunch(final int requestCode, ActivityResultContract contract, Object input) {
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
            // Every other intent goes here without an options bundle; androidx sends an
            // intent-sender request through startIntentSenderForResult and passes the
            // activity-options extra.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Hands an activity result to the registered callback; false when requestCode is not one of this registry's.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = (String) rcToKey.get(requestCode);
        if (key == null) return false;
        CallbackAndContract callbackAndContract = (CallbackAndContract) keyToCallback.get(key);
        if (callbackAndContract != null && launchedKeys.contains(key)) {
            callbackAndContract.callback.accept(callbackAndContract.contract.parseResult(data, resultCode));
            launchedKeys.remove(key);
        } else {
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, new ActivityResult(data, resultCode));
        }
        return true;
    }

    public final boolean dispatchResult(int requestCode, Object result) {
        String key = (String) rcToKey.get(requestCode);
        if (key == null) return false;
        CallbackAndContract callbackAndContract = (CallbackAndContract) keyToCallback.get(key);
        if (callbackAndContract == null) {
            pendingResults.remove(key);
            parsedPendingResults.put(key, result);
        } else if (launchedKeys.remove(key)) {
            callbackAndContract.callback.accept(result);
        }
        return true;
    }

    public final void unregister(String key) {
        if (!launchedKeys.contains(key)) {
            Object requestCode = keyToRc.remove(key);
            if (requestCode != null) rcToKey.remove(requestCode);
        }
        keyToCallback.remove(key);
        if (parsedPendingResults.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + parsedPendingResults.get(key));
            parsedPendingResults.remove(key);
        }
        if (pendingResults.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + pendingResults.get(key));
            pendingResults.remove(key);
        }
        Object[] container = (Object[]) keyToLifecycleContainers.remove(key);
        if (container != null) {
            ((Lifecycle) container[0]).removeObserver((RegistryLifecycleObserver) container[1]);
        }
    }
}
