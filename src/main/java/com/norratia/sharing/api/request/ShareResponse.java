/*
 * Whether the video server accepted a share; only code in this package can create one.
 */
package com.norratia.sharing.api.request;

public final class ShareResponse {

    private final boolean successful;

    ShareResponse(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return this.successful;
    }
}
