/*
 * Stand-in for the OPush (Heytap push) SDK's push manager, under the name the app imports (the SDK
 * is not served by any registry; its push server can't be had). Whether the phone has the push
 * service, and the answer a registration gets, are what a test or the start command gives; none is
 * given at first: push is not supported. The app id and key are not checked.
 */
package pushmanager;

import android.content.Context;

import pushcallback.PushCallback;

public final class PushManager {
    private static volatile boolean supported;
    private static volatile int responseCode = -1;
    private static volatile String registerId = "";

    private PushManager() {
    }

    public static void setSupportPush(boolean value) {
        supported = value;
    }

    /** The answer of the next registrations: code 0 with the register id, or an error code. */
    public static void setRegisterAnswer(int code, String id) {
        responseCode = code;
        registerId = id;
    }

    public static boolean isSupportPush(Context context) {
        return supported;
    }

    public static void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(responseCode, registerId);
    }
}
