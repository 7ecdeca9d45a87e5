package com.norratia.sharing.api.request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import com.norratia.sharing.api.account.ShareAccount;

/** One share of an uploaded video by an account. */
public final class ShareRequest {

    private final String videoId;

    private final ShareAccount account;

    public ShareRequest(String videoId, ShareAccount account) {
        this.videoId = videoId;
        this.account = account;
    }

    /** Posts the share to the video server; it is unsuccessful when the server refuses it. */
    public ShareResponse send() throws IOException {
        String path = "/shares?video=" + URLEncoder.encode(this.videoId, "UTF-8")
                + "&account=" + URLEncoder.encode(this.account.getName(), "UTF-8")
                + "&type=" + URLEncoder.encode(this.account.getType(), "UTF-8");
        return new ShareResponse(ApiRequest.post(path, new ByteArrayInputStream(new byte[0])) != null);
    }
}
