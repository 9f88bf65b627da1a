package activityresult;

import androidx.activity.result.ActivityResultRegistry;
import androidx.core.os.BundleCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

import contract.ActivityResultContract;

import java.util.Map;

/**
 * Ties a key to a lifecycle. ON_START registers it and delivers held results, ON_STOP removes it
 * from keyToCallback, and ON_DESTROY calls registry.unregister(key).
 */
public final class RegistryLifecycleObserver implements LifecycleEventObserver {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;
    public final String key;
    public final ActivityResultRegistry registry;

    public RegistryLifecycleObserver(ActivityResultRegistry registry, String key, ActivityResultCallback callback, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(registry, "this$0");
        if (event == Lifecycle.Event.ON_START) {
            registry.keyToCallback.put(key, new CallbackAndContract(callback, contract));
            Map parsedPendingResults = registry.parsedPendingResults;
            // Parsed results are delivered as they are, and each is removed first so it is
            // delivered once.
            if (parsedPendingResults.containsKey(key)) {
                Object result = parsedPendingResults.get(key);
                parsedPendingResults.remove(key);
                callback.accept(result);
            }
            // Pending results are raw ActivityResults and go through parseResult before delivery.
            ActivityResult activityResult = BundleCompat.getParcelable(registry.pendingResults, key, ActivityResult.class);
            if (activityResult != null) {
                registry.pendingResults.remove(key);
                callback.accept(contract.parseResult(activityResult.data, activityResult.resultCode));
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // ON_STOP removes only the entry in keyToCallback; the key stays in the other maps.
            registry.keyToCallback.remove(key);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            registry.unregister(key);
        }
    }
}
