/*
 * Stand-in for the OEM wrapper over the user manager (com.oplus.wrapper.os), which no registry
 * serves. It hands on to the framework's hidden android.os.UserManager.getUsers().
 */
package com.oplus.wrapper.os;

import com.oplus.wrapper.content.pm.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    private final android.os.UserManager userManager;

    public UserManager(android.os.UserManager userManager) {
        this.userManager = userManager;
    }

    public List<UserInfo> getUsers() {
        List<UserInfo> users = new ArrayList<>();
        for (android.content.pm.UserInfo user : userManager.getUsers()) {
            users.add(new UserInfo(user));
        }
        return users;
    }
}
