/*
 * Collects one video's upload values as extras on an Intent aimed at VideoUploader, then hands out
 * a copy with the shared-on list attached. VideoUploader reads each extra back under the same key
 * constants.
 */
package com.norratia.android;

import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONObject;

/** Builds the intent that starts VideoUploader for one video. */
final class UploadIntentBuilder {

    static final String SHARED_ON = "sharedOn";
    static final String MESSAGE = "message";
    static final String DURATION = "duration";
    static final String THUMBNAIL_PATH = "thumbnailPath";
    static final String MOVIE_PATH = "moviePath";
    static final String LOCAL_ID = "localId";
    static final String METADATA = "developerMetadata";

    /**
     * Built from Norratia.context when the builder is created, so Norratia.init must have run
     * first.
     */
    private final Intent intent = new Intent(Norratia.context, VideoUploader.class);

    private final ArrayList<String> sharedOn = new ArrayList<String>();

    void addSharedOn(String type) {
        this.sharedOn.add(type);
    }

    void setMessage(String message) {
        this.intent.putExtra(MESSAGE, message);
    }

    void setVideoDuration(float duration) {
        this.intent.putExtra(DURATION, duration);
    }

    void setThumbnailPath(String path) {
        this.intent.putExtra(THUMBNAIL_PATH, path);
    }

    void setMoviePath(String path) {
        this.intent.putExtra(MOVIE_PATH, path);
    }

    void setLocalVideoId(String localId) {
        this.intent.putExtra(LOCAL_ID, localId);
    }

    void setDeveloperMetadata(JSONObject metadata) {
        // Kept as JSON text; VideoUploader parses it back into a JSONObject.
        this.intent.putExtra(METADATA, metadata.toString());
    }

    Intent buildIntent() {
        // Returns a copy of the intent, so later setters on this builder do not alter an intent
        // already built; the shared-on list is attached to the copy only.
        return new Intent(this.intent).putStringArrayListExtra(SHARED_ON, this.sharedOn);
    }
}
