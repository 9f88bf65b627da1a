package app.browser.ui;

import com.rendanix.browser.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity constructor starts enabled with backCallback 0. The host constructor starts
 * disabled with backCallback 1.
 */
public final class CallbackRegistry {
    public androidx.activity.y_2 handler;
    public int backCallback;
    public boolean enabled;
    public Object source;
    /**
     * Copy-on-write, so callbacks can be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList callbacks;

    public CallbackRegistry(boolean z) {
        this.enabled = z;
        this.callbacks = new CopyOnWriteArrayList();
    }

    public CallbackRegistry(androidx.fragment.app.o_2 host) {
        this(false);
        this.backCallback = 1;
        this.source = host;
    }

    public CallbackRegistry(MainActivity mainActivity) {
        this(true);
        this.backCallback = 0;
        this.source = mainActivity;
    }
}
