/*
 * Runs one of four deferred MainActivity tasks, chosen by the action code fixed at construction:
 * saving the session, fading the progress view out over 250 ms, hiding the translate chip, or
 * showing the omnibox.
 */
package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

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
                activity.progress.animate().alpha(0.0f).setDuration(250L).start();
                return;
            case 2:
                // GONE rather than INVISIBLE, so the chip also stops taking up space.
                activity.translateChip.setVisibility(View.GONE);
                return;
            // Any code other than 0, 1 or 2 lands here and shows the omnibox.
            default:
                MainActivity.showOmnibox(activity);
                return;
        }
    }
}
