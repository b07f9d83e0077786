package c3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so a pending message does not keep a finished
 * screen alive. Messages reach handleMessage(Message, owner) only while the owner is alive.
 */
public class WeakRefHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakRefHandler(T owner) {
        // The main looper, so messages run on the main thread whichever thread builds the handler.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = owner.get();
        if (ref != null) {
            handleMessage(msg, ref);
        }
    }

    /**
     * Empty by default; subclasses override this one, not handleMessage(Message).
     */
    public void handleMessage(Message msg, T owner) {
    }
}
