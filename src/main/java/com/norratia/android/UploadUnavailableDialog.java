package com.norratia.android;

/** Tells that nothing can be uploaded without a network connection. */
public class UploadUnavailableDialog extends MessageDialog {

    public UploadUnavailableDialog() {
        super(Norratia.context.getString(Norratia.getResourceIdByName("string", "norratiaUploadUnavailable")));
    }
}
