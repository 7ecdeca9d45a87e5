/*
 * Static SDK state that the other classes share: the application context set by init, one
 * AuthCenter, the current video, the default email texts and the server address. It also offers
 * resource lookup by name and a thin Logger over android.util.Log. init must run before anything
 * reads context, such as getSharedPreferences, getResourceIdByName or UploadIntentBuilder.
 * ShareActivity calls init itself in onCreate.
 */
package com.norratia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norratia.android.core.VideoStatus;

/**
 * The SDK's static front. A game calls init once, hands over each recorded video with
 * setCurrentVideo and reports it through VideoStatusNotifier, then opens ShareActivity.
 */
public final class Norratia {

    /**
     * Package-private so classes in this package can read it directly; it stays null until init
     * runs.
     */
    static Context context;

    private static final AuthCenter authCenter = new AuthCenter();

    private static VideoStatus currentVideo;

    private static String defaultEmailSubject;

    private static String defaultEmailBody;

    /**
     * Every ApiRequest path is appended to this address; setServerUrl replaces it.
     */
    private static String serverUrl = "http://localhost:8080";

    private Norratia() {
    }

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so an activity passed to
        // init is not held beyond its life.
        Norratia.context = context.getApplicationContext();
    }

    /** The id of a resource in the app's package, 0 when there is none. */
    public static int getResourceIdByName(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorByName(String name) {
        // A color name that is not found gives id 0, which getColor rejects with
        // Resources.NotFoundException.
        return context.getResources().getColor(getResourceIdByName("color", name));
    }

    public static SharedPreferences getSharedPreferences() {
        // Each call looks up the same app-private "norratia" file; AuthCenter keeps its accounts
        // there, and the share toggles keep their flags there.
        return context.getSharedPreferences("norratia", Context.MODE_PRIVATE);
    }

    public static AuthCenter getAuthCenter() {
        return authCenter;
    }

    public static VideoStatus getCurrentVideo() {
        return currentVideo;
    }

    public static void setCurrentVideo(VideoStatus video) {
        currentVideo = video;
    }

    public static String getDefaultEmailSubject() {
        return defaultEmailSubject;
    }

    public static void setDefaultEmailSubject(String subject) {
        defaultEmailSubject = subject;
    }

    public static String getDefaultEmailBody() {
        return defaultEmailBody;
    }

    public static void setDefaultEmailBody(String body) {
        defaultEmailBody = body;
    }

    /** The address of the video server, without a trailing slash. */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void notifyVideoSharedTo(String target, String accountName, boolean success) {
        // Only logs the outcome.
        Logger.log("Norratia", "Sharing to " + target + " as " + accountName + (success ? " succeeded" : " failed"));
    }

    public static final class Logger {

        private static final String TAG = "Norratia";

        /**
         * Takes its own tag, while warn and error always use TAG.
         */
        public static void log(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void warn(String msg) {
            Log.w(TAG, msg);
        }

        public static void error(String msg) {
            Log.e(TAG, msg);
        }
    }
}
