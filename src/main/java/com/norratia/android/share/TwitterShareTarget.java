/*
 * Account share target of type "Twitter"; it signs in when activated.
 */
package com.norratia.android.share;

public final class TwitterShareTarget extends ShareTarget {

    public TwitterShareTarget() {
        super("Twitter");
    }
}
