/*
 * Stand-in for the OEM activity-task manager (android.app.OplusActivityTaskManager), which no
 * registry serves: it keeps the lock-task packages the app sets in the stand-in phone's state.
 */
package android.app;

import device.Phone;

public class OplusActivityTaskManager {
    private static final OplusActivityTaskManager INSTANCE = new OplusActivityTaskManager();

    private OplusActivityTaskManager() {
    }

    public static OplusActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public void replaceLockTaskPackages(String[] packages) {
        Phone.setLockTaskPackages(packages);
    }
}
