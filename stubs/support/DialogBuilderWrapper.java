// Stand-in for the alert-dialog builder (androidx.appcompat AlertDialog.Builder with its public params); builds an android.app.AlertDialog.
package support;

import android.app.AlertDialog;
import android.content.Context;

import dialog.AlertDialogParams;

public final class DialogBuilderWrapper {
    public final Context context;
    public final AlertDialogParams params = new AlertDialogParams();

    public DialogBuilderWrapper(Context context) {
        this.context = context;
    }

    /** Builds the dialog from params; the caller shows it. */
    public final AlertDialog create() {
        AlertDialogParams p = this.params;
        // Builds a platform android.app.AlertDialog, where the appcompat builder creates its own
        // AlertDialog class; only the fields in AlertDialogParams carry over.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        if (p.title != null) {
            builder.setTitle(p.title);
        }
        if (p.message != null) {
            builder.setMessage(p.message);
        }
        if (p.view != null) {
            builder.setView(p.view);
        }
        if (p.positiveButtonText != null) {
            builder.setPositiveButton(p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            builder.setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        }
        if (p.neutralButtonText != null) {
            builder.setNeutralButton(p.neutralButtonText, p.neutralButtonListener);
        }
        if (p.onCancelListener != null) {
            builder.setOnCancelListener(p.onCancelListener);
        }
        if (p.onDismissListener != null) {
            builder.setOnDismissListener(p.onDismissListener);
        }
        return builder.create();
    }
}
