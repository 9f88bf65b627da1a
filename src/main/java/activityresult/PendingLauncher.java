/*
 * Pairs a result registry with a key; the constructor accepts a contract but keeps only the
 * registry and key.
 */
package activityresult;

import androidx.activity.result.ActivityResultRegistry;

import contract.ActivityResultContract;

public final class PendingLauncher extends ActivityResultContract {
    public final ActivityResultRegistry registry;
    public final String key;

    public PendingLauncher(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
    }
}
