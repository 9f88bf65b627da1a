// Stand-in for androidx.core.app.ActivityRecreator's reflective handles (used below API 28 only; this stand-in does
// not look them up, so the callers fall back to Activity.recreate()).
package app.recreate;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateCompat {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Field tokenField;
    public static Field activityThreadField;
    public static Method performStopActivity2Method;
    public static Method performStopActivity3Method;
    public static Method requestRelaunchActivity;
}
