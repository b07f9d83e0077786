/*
 * Stand-in for the OEM wrapper over the service manager (com.oplus.wrapper.os), which no registry
 * serves. It hands on to the framework's hidden android.os.ServiceManager.
 */
package com.oplus.wrapper.os;

import android.os.IBinder;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
