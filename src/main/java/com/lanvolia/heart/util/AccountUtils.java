package com.lanvolia.heart.util;

import android.content.Context;

import com.lanvolia.heart.model.Session;

/**
 * The account the user logged in with, as kept in the preferences.
 */
public class AccountUtils {

    /** The stored session of a logged-in user (one with a uid), or null when there is none. */
    public static Session getAccount(Context context) {
        Object stored = SharedPrefUtil.getObject(context, "PARAM_SESSION");
        // A stored session with uid 0 counts as logged out, as does a missing or non-Session
        // object.
        if (stored instanceof Session && ((Session) stored).getUid() != 0) {
            return (Session) stored;
        }
        return null;
    }
}
