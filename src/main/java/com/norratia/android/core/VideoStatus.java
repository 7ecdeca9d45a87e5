package com.norratia.android.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded video: the movie and thumbnail files that the game's recorder wrote, and what the
 * upload learns of it.
 */
public class VideoStatus {

    public boolean ready;

    /** The server's id, known once the upload has created the video. */
    public String videoId;

    /** Length in seconds. */
    public float duration;

    public String localId;

    public JSONObject developerMetadata = new JSONObject();

    private final String moviePath;

    private final String thumbnailPath;

    public VideoStatus(String localId, String moviePath, String thumbnailPath, float duration) {
        this.localId = localId;
        this.moviePath = moviePath;
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    public String getMoviePath() {
        return this.moviePath;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    /** Keeps the entry under its key with its type: {"type": type, "value": value}. */
    public void addMetadata(int type, String key, String value) throws JSONException {
        this.developerMetadata.put(key, new JSONObject().put("type", type).put("value", value));
    }
}
