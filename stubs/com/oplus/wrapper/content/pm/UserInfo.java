/*
 * Stand-in for the OEM wrapper over a user's info (com.oplus.wrapper.content.pm), which no registry
 * serves: it holds the framework's hidden android.content.pm.UserInfo.
 */
package com.oplus.wrapper.content.pm;

public class UserInfo {
    private final android.content.pm.UserInfo userInfo;

    public UserInfo(android.content.pm.UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
