package dialog;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds a dialog with a spinner under the given message.
 */
public class LoadingDialogBuilder extends AlertDialog.Builder {

    public LoadingDialogBuilder(Context context, String message) {
        super(context);
        setMessage(message);
        // The spinner is the dialog's only view; the message shows above it.
        setView(new ProgressBar(getContext()));
    }

    /**
     * Same as create().
     */
    public AlertDialog build() {
        return create();
    }
}
