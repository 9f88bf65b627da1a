package app.browser.ui;

import com.rendanix.browser.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity constructor starts enabled with kind 0. The fragment manager constructor starts
 * disabled with kind 1.
 */
public final class OnBackPressedCallback {
    public androidx.activity.EnabledChangedCallback enabledChangedCallback;
    public int kind;
    public boolean enabled;
    public Object host;
    /**
     * Copy-on-write, so cancellables can be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList cancellables;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
        this.cancellables = new CopyOnWriteArrayList();
    }

    public OnBackPressedCallback(androidx.fragment.app.FragmentManager fragmentManager) {
        this(false);
        this.kind = 1;
        this.host = fragmentManager;
    }

    public OnBackPressedCallback(MainActivity activity) {
        this(true);
        this.kind = 0;
        this.host = activity;
    }
}
