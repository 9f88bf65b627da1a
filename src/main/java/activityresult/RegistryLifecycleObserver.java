package activityresult;

import android.os.Bundle;

import androidx.activity.l_2;
import androidx.core.os.BundleCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.p_2;
import androidx.lifecycle.r;

import kotlin.jvm.internal.Intrinsics;

import contract.ActivityResultContract;

import java.util.Map;

/**
 * Ties a key to a lifecycle. ON_START registers it and delivers held results, ON_STOP removes it
 * from e, and ON_DESTROY calls registry.e(key).
 */
public final class RegistryLifecycleObserver implements p_2 {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;
    public final String key;
    public final l_2 registry;

    public RegistryLifecycleObserver(l_2 activityResultRegistry, String str, ActivityResultCallback activityResultCallback, ActivityResultContract contract) {
        this.registry = activityResultRegistry;
        this.key = str;
        this.callback = activityResultCallback;
        this.contract = contract;
    }

    @Override
    public final void b(r rVar, Lifecycle.Event event) {
        l_2 activityResultRegistry = this.registry;
        Intrinsics.checkNotNullParameter(activityResultRegistry, "this$0");
        String str = this.key;
        ActivityResultCallback activityResultCallback = this.callback;
        ActivityResultContract contract = this.contract;
        if (event == Lifecycle.Event.ON_START) {
            Map map = activityResultRegistry.e;
            map.put(str, new CallbackAndContract(activityResultCallback, contract));
            Map map2 = activityResultRegistry.f;
            // Values in f are delivered as they are, and each is removed first so it is delivered
            // once.
            if (map2.containsKey(str)) {
                Object obj = map2.get(str);
                map2.remove(str);
                activityResultCallback.accept(obj);
            }
            // Results in g are raw ActivityResults and go through parseResult before delivery.
            ActivityResult activityResult = BundleCompat.getParcelable(activityResultRegistry.g, str, ActivityResult.class);
            if (activityResult != null) {
                Bundle pending = activityResultRegistry.g;
                pending.remove(str);
                activityResultCallback.accept(contract.parseResult(activityResult.data, activityResult.resultCode));
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // ON_STOP removes only the entry in e; the key stays in the other maps.
            activityResultRegistry.e.remove(str);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            activityResultRegistry.e(str);
        }
    }
}
