package com.norratia.android.share;

import android.app.Activity;

import com.norratia.android.AuthCenter;
import com.norratia.android.Norratia;

/** A place to share to; the account targets sign in when they are switched on. */
public abstract class ShareTarget {

    private final String type;

    protected ShareTarget(String type) {
        this.type = type;
    }

    public String getDisplayName() {
        return this.type;
    }

    /** The key of the target's toggle and account. */
    public String getType() {
        return this.type;
    }

    /** Asks the auth center to sign in an account of this type when it holds none. */
    public void activate(Activity activity) {
        AuthCenter authCenter = Norratia.getAuthCenter();
        if (authCenter.getAccount(this.type) == null) {
            authCenter.signIn(this.type);
        }
    }
}
