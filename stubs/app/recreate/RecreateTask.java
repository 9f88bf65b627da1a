// Stand-in for androidx.core.app.ActivityRecreator's posted tasks: kind 0 records the token, kind 1 unregisters
// the callbacks from the application.
package app.recreate;

import android.app.Application;

public class RecreateTask implements Runnable {
    public final Application application;
    public final RecreateCallbacks callbacks;
    public final int kind;
    public final Object token;

    public RecreateTask(RecreateCallbacks callbacks, int kind, Object token) {
        this.application = null;
        this.callbacks = callbacks;
        this.kind = kind;
        this.token = token;
    }

    public RecreateTask(Application application, RecreateCallbacks callbacks, int kind, boolean unused) {
        this.application = application;
        this.callbacks = callbacks;
        this.kind = kind;
        this.token = null;
    }

    @Override
    public void run() {
        // Kind 0 does nothing here, though the matching androidx task stores token in the
        // callbacks.
        if (kind == 1) application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
