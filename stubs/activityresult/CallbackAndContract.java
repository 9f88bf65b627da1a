// Stand-in for androidx.activity.result.ActivityResultRegistry.CallbackAndContract: the callback and the
// contract registered for one key.
package activityresult;

import contract.ActivityResultContract;

public final class CallbackAndContract {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;

    public CallbackAndContract(ActivityResultCallback callback, ActivityResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
