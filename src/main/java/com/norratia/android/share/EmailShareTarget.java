package com.norratia.android.share;

import android.app.Activity;

/** Email goes through the user's mail app after the upload, so it needs no account. */
public final class EmailShareTarget extends ShareTarget {

    public EmailShareTarget() {
        super("Email");
    }

    @Override
    public void activate(Activity activity) {
    }
}
