/*
 * Stand-in for the OEM build info (com.oplus.os.OplusBuild), which no registry serves: the OS
 * version of the stand-in phone (device.Phone.setOsVersion).
 */
package com.oplus.os;

import device.Phone;

public class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return Phone.osVersion();
    }
}
