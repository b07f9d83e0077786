/*
 * Stand-in for the OEM wrapper over the window manager service (com.oplus.wrapper.view), which no
 * registry serves. The stand-in phone has one display, whose initial density is the density the
 * system resources were set up with.
 */
package com.oplus.wrapper.view;

import android.content.res.Resources;
import android.os.IBinder;
import android.os.IInterface;

public interface IWindowManager extends IInterface {
    int getInitialDisplayDensity(int displayId);

    abstract class Stub {
        public static IWindowManager asInterface(IBinder binder) {
            return new IWindowManager() {
                @Override
                public int getInitialDisplayDensity(int displayId) {
                    // Ignores displayId; the real service answers per display.
                    return Resources.getSystem().getDisplayMetrics().densityDpi;
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
