package s3;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;

import com.coloros.lockassistant.R;

/**
 * The app's alert dialog builder. Built with a theme that names a loadingDialogLayout (the loading
 * dialogs' themes rotating_dialog and LoadingDialog), the dialog shows that layout as its view.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        // Without a theme id, the loading layout is never looked up.
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        TypedValue layout = new TypedValue();
        // resolveAttribute gives false when the theme names no loadingDialogLayout, and then no
        // view is set.
        if (getContext().getTheme().resolveAttribute(R.attr.loadingDialogLayout, layout, true)) {
            setView(layout.resourceId);
        }
    }

    public AlertDialogBuilder setMessageRes(int messageId) {
        setMessage(messageId);
        return this;
    }
}
