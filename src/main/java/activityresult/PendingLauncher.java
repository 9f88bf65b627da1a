package activityresult;

import androidx.activity.l_2;

import contract.ActivityResultContract;

/**
 * Keeps only the registry and the key.
 */
public final class PendingLauncher extends ActivityResultContract {
    public final l_2 registry;
    public final String key;

    public PendingLauncher(l_2 activityResultRegistry, String str, ActivityResultContract contract) {
        this.registry = activityResultRegistry;
        this.key = str;
    }
}
