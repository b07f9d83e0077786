package l2;

import android.content.Context;

import app.AppContextHolder;

/**
 * App-wide start: the context holder gets the application (the init provider set it before; this
 * keeps it the application of the running process).
 */
public final class AppInitializer {
    /**
     * Static only: the private constructor keeps it from being instantiated.
     */
    private AppInitializer() {
    }

    public static void init(Context context) {
        AppContextHolder.init(context);
    }
}
