// Stand-in for androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions: input a String[]
// of permissions, result a Map<String, Boolean> of grants (answered at once when all are already granted).
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;

public class RequestMultiplePermissions extends ActivityResultContract {
    public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    @Override
    public Intent createIntent(Context context, Object input) {
        return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, (String[]) input);
    }

    /**
     * Returns the map itself, where androidx wraps it in an
     * ActivityResultContract.SynchronousResult; as in androidx, null means at least one permission
     * is not yet granted.
     */
    @Override
    public Object getSynchronousResult(Context context, Object input) {
        String[] permissions = (String[]) input;
        LinkedHashMap<String, Boolean> granted = new LinkedHashMap<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return null;
            granted.put(permission, Boolean.TRUE);
        }
        return granted;
    }

    @Override
    public Object parseResult(Intent intent, int resultCode) {
        LinkedHashMap<String, Boolean> result = new LinkedHashMap<>();
        if (intent == null || resultCode != Activity.RESULT_OK) return result;
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        int[] grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
        if (permissions == null || grantResults == null) return result;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }
}
