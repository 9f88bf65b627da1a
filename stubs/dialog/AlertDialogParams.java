// Stand-in for the alert-dialog parameters (androidx.appcompat AlertController.AlertParams) that the builder fills in.
package dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * What a DialogBuilderWrapper hands on to android.app.AlertDialog.Builder. Null fields are left
 * unset.
 */
public final class AlertDialogParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
}
