package com.norratia.android;

/** Told of each step of an upload by VideoUploader, from its worker thread. */
public interface UploadListener {

    void onUploadStarting();

    void onUploadIdReceived(String videoId);

    void onUploadProgress(float progress);

    void onPartsUploaded();

    void onUploadFinished(String videoId, boolean success);
}
