package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zalladex.task.R;

/**
 * View binding of layout fragment_base.
 */
public final class FragmentBaseBinding {
    private final View root;
    public final TextView titleView;

    private FragmentBaseBinding(View root) {
        this.root = root;
        titleView = root.findViewById(R.id.title_view);
    }

    /**
     * With attachToParent true, inflate returns the parent rather than the layout's root, and
     * titleView is looked up from the parent.
     */
    public static FragmentBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentBaseBinding(inflater.inflate(R.layout.fragment_base, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
