// Stand-in for androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult: input the Intent to
// start, result an ActivityResult.
package contract;

import android.content.Context;
import android.content.Intent;

import activityresult.ActivityResult;

public class StartActivityForResult extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return (Intent) input;
    }

    @Override
    public Object parseResult(Intent intent, int resultCode) {
        return new ActivityResult(intent, resultCode);
    }
}
