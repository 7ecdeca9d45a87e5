/*
 * Account share target of type "Facebook"; it signs in when activated.
 */
package com.norratia.android.share;

public final class FacebookShareTarget extends ShareTarget {

    public FacebookShareTarget() {
        super("Facebook");
    }
}
