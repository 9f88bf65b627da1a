package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

/**
 * Deferred activity task picked by action. Any value other than 0–2 opens the omnibox.
 */
public final class ActivityAction implements Runnable {
    // selects which deferred activity task runs
    public final int action;
    public final MainActivity activity;

    public ActivityAction(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                activity.saveSession();
                return;
            case 1:
                View view = activity.progress;
                // Only alpha changes, so the progress view keeps its place in the layout.
                view.animate().alpha(0.0f).setDuration(250L).start();
                return;
            case 2:
                View view2 = activity.translateChip;
                // 8 is View.GONE, so the chip also stops taking up space.
                view2.setVisibility(8);
                return;
            default:
                MainActivity.showOmnibox(activity);
                return;
        }
    }
}
