package d5;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide list of open lock screens and dialogs. It holds them weakly, so a finished screen
 * is not kept alive by the list.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Only touched under the instance lock, since addActivity is synchronized and ArrayList is not
     * thread-safe.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Screens already gone are dropped from the list as a new one is added.
     */
    public synchronized void addActivity(Activity activity) {
        // Without this, the list would grow by one cleared reference for every screen ever opened.
        activities.removeIf(ref -> ref.get() == null);
        activities.add(new WeakReference<>(activity));
    }

    /**
     * A context that is no activity is not added.
     */
    public void add(Context context) {
        if (context instanceof Activity) {
            addActivity((Activity) context);
        }
    }

    /**
     * push and register are the same as addActivity.
     */
    public void push(Activity activity) {
        addActivity(activity);
    }

    public void register(Activity activity) {
        addActivity(activity);
    }
}
