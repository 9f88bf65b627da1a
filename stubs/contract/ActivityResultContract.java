// Stand-in for androidx.activity.result.contract.ActivityResultContract (also the base the launchers extend):
// createIntent() builds the request, getSynchronousResult() may answer without launching, parseResult() reads the result.
package contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract {
    public Intent createIntent(Context context, Object input) {
        throw new UnsupportedOperationException("not a contract: " + this);
    }

    public Object getSynchronousResult(Context context, Object input) {
        return null;
    }

    public Object parseResult(Intent intent, int resultCode) {
        throw new UnsupportedOperationException("not a contract: " + this);
    }
}
