/*
 * Account share target of type "YouTube"; it signs in when activated.
 */
package com.norratia.android.share;

public final class YouTubeAccount extends ShareTarget {

    public YouTubeAccount() {
        super("YouTube");
    }
}
