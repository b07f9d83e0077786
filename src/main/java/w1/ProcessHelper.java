package w1;

import android.content.Context;

/**
 * Called by the start's delayed task before the lock checks. This app's process needs no
 * preparation for them, so it does nothing.
 */
public final class ProcessHelper {
    private ProcessHelper() {
    }

    /**
     * Has no effect for any context, null included.
     */
    public static void prepare(Context context) {
    }
}
