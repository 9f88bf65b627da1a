package activityresult;

import androidx.activity.l_2;

import contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class RegisteredLauncher extends ActivityResultContract {
    public final ActivityResultContract contract;
    public final String key;
    public final l_2 registry;

    public RegisteredLauncher(l_2 activityResultRegistry, String str, ActivityResultContract contract) {
        this.registry = activityResultRegistry;
        this.key = str;
        this.contract = contract;
    }

    /**
     * Throws IllegalStateException when the key has no entry in registry.b.
     */
    public final void launch(Object i) {
        LinkedHashMap map = this.registry.b;
        String str = this.key;
        Object obj = map.get(str);
        ActivityResultContract contract = this.contract;
        if (obj != null) {
            int intValue = ((Number) obj).intValue();
            ArrayList arrayList = this.registry.d;
            // The key is added to d before launching and removed again if b() throws, then the
            // exception is rethrown.
            arrayList.add(str);
            try {
                this.registry.b(intValue, contract, i);
                return;
            } catch (Exception e) {
                // remove(Object) drops only the first matching key.
                arrayList.remove(str);
                throw e;
            }
        }
        throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + i + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
    }
}
