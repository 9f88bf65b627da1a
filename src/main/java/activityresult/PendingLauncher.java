package activityresult;

import androidx.activity.l_2;

import contract.ViewFactory;

/**
 * Keeps only the registry and the key.
 */
public final class PendingLauncher extends ViewFactory {
    public final l_2 registry;
    public final String key;

    public PendingLauncher(l_2 activityResultRegistry, String str, ViewFactory viewFactory) {
        this.registry = activityResultRegistry;
        this.key = str;
    }
}
