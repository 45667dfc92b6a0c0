/*
 * A second name for the stored-user preferences. getUserInfo returns the shared UserPrefs
 * instance, never a UserManager, and the private constructor keeps this class from being created.
 */
package net.dravoza.app.login.manager;

import android.content.Context;

import net.dravoza.app.login.account.UserPrefs;

/**
 * The stored user under the name some screens use: the same preferences as UserPrefs.
 */
public class UserManager extends UserPrefs {

    private UserManager(Context context) {
        super(context);
    }

    public static UserPrefs getUserInfo(Context context) {
        return UserPrefs.getInstance(context);
    }
}
