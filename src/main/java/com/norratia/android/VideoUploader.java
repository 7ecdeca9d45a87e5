/*
 * Each intent runs start to finish on the service's single worker thread. The order is:
 * onUploadStarting, then the create post, whose answer is the video id, then the movie and
 * thumbnail posts at progress 0.5 and 1, then onPartsUploaded and one share per signed-in type,
 * and last onUploadFinished. The listeners are static, so they hear every upload until whoever
 * added them removes them.
 */
package com.norratia.android;

import android.app.IntentService;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norratia.sharing.api.account.ShareAccount;
import com.norratia.sharing.api.request.ApiRequest;
import com.norratia.sharing.api.request.ShareRequest;

/**
 * Uploads one video for each intent of UploadIntentBuilder, on the service's worker thread, and
 * tells its listeners of each step from there: the video is created on the server with the
 * intent's values, its movie and thumbnail are sent, and it is shared for each shared-on type that
 * has an account.
 */
public final class VideoUploader extends IntentService {

    /**
     * Copy-on-write, so listeners added from the UI thread can be iterated here on the worker
     * thread without locking.
     */
    private static final List<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();

    public VideoUploader() {
        super("VideoUploader");
    }

    public static void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        for (UploadListener listener : listeners) {
            listener.onUploadStarting();
        }
        // Both stay null and false unless their steps succeed, so onUploadFinished reports how far
        // the upload got.
        String videoId = null;
        boolean success = false;
        try {
            ArrayList<String> sharedOn = intent.getStringArrayListExtra(UploadIntentBuilder.SHARED_ON);
            // Metadata text that does not parse throws a JSONException here, before any request is
            // made, and the catch below turns it into a failed upload.
            JSONObject video = new JSONObject()
                    .put("message", intent.getStringExtra(UploadIntentBuilder.MESSAGE))
                    .put("duration", intent.getFloatExtra(UploadIntentBuilder.DURATION, 0))
                    .put("sharedOn", new JSONArray(sharedOn))
                    .put("localId", intent.getStringExtra(UploadIntentBuilder.LOCAL_ID))
                    .put("metadata", new JSONObject(intent.getStringExtra(UploadIntentBuilder.METADATA)));
            // ApiRequest gives null when the server refuses, which leaves success false and skips
            // both parts.
            videoId = ApiRequest.post("/videos", new ByteArrayInputStream(video.toString().getBytes("UTF-8")));
            if (videoId != null) {
                for (UploadListener listener : listeners) {
                    listener.onUploadIdReceived(videoId);
                }
                // Because && short-circuits, a refused movie means the thumbnail is never sent;
                // progress reads 0.5 after the movie and 1 after the thumbnail.
                success = sendPart(videoId, "movie", intent.getStringExtra(UploadIntentBuilder.MOVIE_PATH), 0.5f)
                        && sendPart(videoId, "thumbnail", intent.getStringExtra(UploadIntentBuilder.THUMBNAIL_PATH), 1f);
            }
            if (success) {
                for (UploadListener listener : listeners) {
                    listener.onPartsUploaded();
                }
                // Types with no stored account are skipped; for example, sharedOn [Email, Twitter]
                // with only a Twitter account signed in makes exactly one share.
                for (String type : sharedOn) {
                    ShareAccount account = Norratia.getAuthCenter().getAccount(type);
                    if (account != null) {
                        new VideoShareTask(new ShareRequest(videoId, account), account, type).execute().get();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the try early but still reaches onUploadFinished below; a failure
            // during sharing comes after success was set, so that upload still reports true.
            Norratia.Logger.warn("Upload failed: " + e);
        }
        for (UploadListener listener : listeners) {
            listener.onUploadFinished(videoId, success);
        }
    }

    /**
     * Posts one file to /videos/{id}/{part}. A path that cannot be opened throws, and
     * onHandleIntent's catch handles it; progress is reported only when the server accepts the
     * part.
     */
    private static boolean sendPart(String videoId, String part, String path, float progress) throws Exception {
        if (ApiRequest.post("/videos/" + videoId + "/" + part, new FileInputStream(path)) == null) {
            return false;
        }
        for (UploadListener listener : listeners) {
            listener.onUploadProgress(progress);
        }
        return true;
    }
}
