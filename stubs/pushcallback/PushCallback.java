/*
 * Stand-in for the OPush (Heytap push) SDK's result callback, under the name the app imports (the
 * SDK is not served by any registry).
 */
package pushcallback;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onCallbackMessage(int responseCode, String message);

    void onCallbackStatus(int responseCode, int status);

    void onCallbackState(int responseCode, int state);

    void onError(int responseCode, String message);
}
