// Stand-in for androidx.activity.result.contract.ActivityResultContracts.GetContent: input a mime type, result the
// picked content Uri (null when cancelled).
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GetContent extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType((String) input);
    }

    @Override
    public Object parseResult(Intent intent, int resultCode) {
        return intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
    }
}
