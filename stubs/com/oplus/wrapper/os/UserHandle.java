/*
 * Stand-in for the OEM wrapper over user handles (com.oplus.wrapper.os), which no registry serves.
 * It hands on to the framework's hidden android.os.UserHandle.
 */
package com.oplus.wrapper.os;

public final class UserHandle {
    public static final int USER_NULL = android.os.UserHandle.USER_NULL;

    private UserHandle() {
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
