package activityresult;

import androidx.activity.result.ActivityResultRegistry;

import contract.ActivityResultContract;

import java.util.ArrayList;

public final class RegisteredLauncher extends ActivityResultContract {
    public final ActivityResultContract contract;
    public final String key;
    public final ActivityResultRegistry registry;

    public RegisteredLauncher(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    /**
     * Throws IllegalStateException when the key has no entry in registry.keyToRc.
     */
    public final void launch(Object input) {
        Object requestCode = this.registry.keyToRc.get(key);
        if (requestCode != null) {
            ArrayList launchedKeys = this.registry.launchedKeys;
            // The key is added to launchedKeys before launching and removed again if onLaunch()
            // throws, then the exception is rethrown.
            launchedKeys.add(key);
            try {
                this.registry.onLaunch(((Number) requestCode).intValue(), contract, input);
                return;
            } catch (Exception e) {
                // remove(Object) drops only the first matching key.
                launchedKeys.remove(key);
                throw e;
            }
        }
        throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
    }
}
