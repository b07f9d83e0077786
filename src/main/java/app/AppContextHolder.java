package app;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The init provider sets
 * it when the app starts, before any component runs.
 */
public final class AppContextHolder {
    /**
     * Both fields hold the same application context, which outlives any activity and does not keep
     * one alive.
     */
    public static Context context;

    public static Context appContext;

    private AppContextHolder() {
    }

    public static void init(Context c) {
        Context application = c.getApplicationContext();
        context = application;
        appContext = application;
    }

    /**
     * Null if read before init has run.
     */
    public static Context getContext() {
        return context;
    }
}
