/*
 * Stand-in for the OEM compat SDK's call helper, which no registry serves: it places a call the
 * way the platform does, by starting the call intent from the running application.
 */
package compat;

import android.app.ActivityThread;
import android.content.Intent;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class CallCompat {
    private CallCompat() {
    }

    public static void call(Intent intent) throws UnSupportedApiVersionException {
        ActivityThread.currentApplication().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
