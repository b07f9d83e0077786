/*
 * Stand-in for the OEM statistics SDK's uploader, which no registry serves (its server can't be
 * had): it logs each event and keeps it in memory, where tests and the start command read it.
 */
package upload;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatisticsUploader {
    private static final String TAG = "StatisticsUploader";
    private static final List<String> REPORTED = new ArrayList<>();

    private StatisticsUploader() {
    }

    public static void initialize(Context context) {
        Log.d(TAG, "initialize " + context.getPackageName());
    }

    public static synchronized void report(Context context, String tag, String eventId, Map<String, String> values) {
        String event = tag + " " + eventId + " " + new HashMap<>(values);
        Log.d(TAG, event);
        REPORTED.add(event);
    }

    /** The events reported so far, each as "tag eventId {key=value, ...}". */
    public static synchronized List<String> reported() {
        return new ArrayList<>(REPORTED);
    }

    public static synchronized void reset() {
        REPORTED.clear();
    }
}
