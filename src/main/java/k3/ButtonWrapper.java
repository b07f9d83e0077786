package k3;

import android.widget.Button;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Ties a screen's bottom button to the screen's lifecycle; it lets the button go when the screen
 * is destroyed.
 */
public class ButtonWrapper implements DefaultLifecycleObserver {
    protected Button button;

    public ButtonWrapper(Lifecycle lifecycle, Button button) {
        this.button = button;
        lifecycle.addObserver(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Removes itself and drops the button so the destroyed screen's views are not held. The
        // button is null after this.
        owner.getLifecycle().removeObserver(this);
        button = null;
    }
}
