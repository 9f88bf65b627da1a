package app.browser.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Убирает плашку ([snackView]) из [MainActivity.snackBox]: в режиме 0 сначала плавно
 * гасит её, в режиме 1 удаляет сразу.
 */
public final class SnackRemoveRunnable implements Runnable {

    public final MainActivity activity;
    public final LinearLayout snackView;

    /**
     * 0 — плавное исчезновение, затем удаление вложенным runnable;
     * 1 — удаление плашки из контейнера.
     */
    public final int mode;

    /** Режим 0: плавно погасить плашку и затем удалить. */
    public SnackRemoveRunnable(LinearLayout snackView, MainActivity activity) {
        // Argument order selects the mode: (view, activity) fades first.
        this.mode = 0;
        this.snackView = snackView;
        this.activity = activity;
    }

    /** Режим 1: сразу удалить плашку из контейнера. */
    public SnackRemoveRunnable(MainActivity activity, LinearLayout snackView) {
        // (activity, view) removes immediately. Swapping the arguments changes the behavior.
        this.mode = 1;
        this.activity = activity;
        this.snackView = snackView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                snackView.animate()
                        .alpha(0.0f)
                        .setDuration(200L)
                        .withEndAction(new SnackRemoveRunnable(activity, snackView))
                        .start();
                break;
            }
            default: {
                ViewGroup snackBox = activity.snackBox;
                // A null snackBox throws rather than leaving the snack in place.
                if (snackBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("snackBox");
                    throw null;
                }
                snackBox.removeView(snackView);
                break;
            }
        }
    }
}
