/*
 * Static helpers for an upload screen: a connectivity check, and a translucent overlay with a
 * centered spinner that showProgress adds and hideProgress finds again by its tag and removes.
 */
package app.ui.common.upload;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class UploadUiHelper {

    /**
     * This tag is the only link between showProgress and hideProgress; hideProgress removes the
     * first view found with it, so each show needs its own hide.
     */
    private static final String PROGRESS_TAG = "uploadProgress";

    private UploadUiHelper() {
    }

    /** True when a network is connected. */
    public static boolean canUpload(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which reads as unable to
        // upload.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Lays a full-size overlay with a progress bar over the group; it takes the touches. */
    public static void showProgress(ViewGroup group) {
        FrameLayout overlay = new FrameLayout(group.getContext());
        overlay.setTag(PROGRESS_TAG);
        // ARGB value: half-transparent black.
        overlay.setBackgroundColor(0x80000000);
        // Clickable so the overlay takes the touches instead of the views beneath it.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(group.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideProgress(ViewGroup group) {
        group.removeView(group.findViewWithTag(PROGRESS_TAG));
    }
}
