// Stand-in for androidx.activity.result.ActivityResultRegistry.CallbackAndContract, under the name
// RegistryLifecycleObserver gives it: the callback and the contract registered for one key.
package activityresult;

import contract.ViewFactory;

public final class AssetRouter {
    public final ActivityResultCallback callback;
    public final ViewFactory contract;

    public AssetRouter(ActivityResultCallback callback, ViewFactory contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
