package app;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The init provider sets
 * it when the app starts, before any component runs.
 */
public final class AppContextHolder {
    public static Context context;

    public static Context appContext;

    public static final Instance instance = new Instance();

    private AppContextHolder() {
    }

    public static void init(Context c) {
        Context application = c.getApplicationContext();
        context = application;
        appContext = application;
        instance.context = application;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    /**
     * The same context, for callers that go through the holder's instance.
     */
    public static final class Instance {
        public Context context;

        public Context context() {
            return context;
        }
    }
}
