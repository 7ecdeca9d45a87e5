/*
 * Sends one share request on a background thread and reports the outcome for its target and
 * account name through Norratia.notifyVideoSharedTo.
 */
package com.norratia.android;

import android.os.AsyncTask;

import com.norratia.sharing.api.account.ShareAccount;
import com.norratia.sharing.api.request.ShareRequest;
import com.norratia.sharing.api.request.ShareResponse;

public final class VideoShareTask extends AsyncTask<Void, Void, Void> {

    private ShareAccount account;
    private ShareRequest request;
    private ShareResponse result;
    private String target;

    public VideoShareTask(ShareRequest request, ShareAccount account, String target) {
        this.request = request;
        this.account = account;
        this.target = target;
    }

    private Void shareVideo() {
        try {
            this.result = this.request.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception leaves result null, so that case and an unsuccessful response both take the
        // failure path, which also reports the account to the auth center; account must be
        // non-null on both paths.
        if (this.result != null && this.result.isSuccessful()) {
            Norratia.notifyVideoSharedTo(this.target, this.account.getName(), true);
        } else {
            Norratia.getAuthCenter().handleShareFailure(this.account);
            Norratia.notifyVideoSharedTo(this.target, this.account.getName(), false);
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return shareVideo();
    }
}
