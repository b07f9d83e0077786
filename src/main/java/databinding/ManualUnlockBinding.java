package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garberex.appcompat.edittext.COUICardSingleInputView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.appcompat.widget.COUIButton;
import com.google.android.material.appbar.AppBarLayout;

import app.zalladex.task.R;

/**
 * View binding of layout manual_unlock, the layout of both unlock screens.
 */
public final class ManualUnlockBinding {
    private final View root;
    public final AppBarLayout appBarLayout;
    public final COUIToolbar toolbar;
    public final COUICardSingleInputView inputView;
    public final TextView messageView;
    public final COUIButton submitButton;

    private ManualUnlockBinding(View root) {
        this.root = root;
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        toolbar = root.findViewById(R.id.toolbar);
        // Any of these fields is null when manual_unlock lacks its id. Both unlock screens depend
        // on these ids.
        inputView = root.findViewById(R.id.input_view);
        messageView = root.findViewById(R.id.message_view);
        submitButton = root.findViewById(R.id.submit_button);
    }

    public static ManualUnlockBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's own layout_ attributes are not applied.
        return new ManualUnlockBinding(inflater.inflate(R.layout.manual_unlock, null, false));
    }

    public View getRoot() {
        return root;
    }
}
