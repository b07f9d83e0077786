package dialog;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a spinner under its title, shown while an unlock or update runs.
 */
public class UnlockProgressDialog extends AlertDialog {

    public UnlockProgressDialog(Context context) {
        super(context);
        // Only the spinner is set here; the title comes from the caller.
        setView(new ProgressBar(getContext()));
    }
}
