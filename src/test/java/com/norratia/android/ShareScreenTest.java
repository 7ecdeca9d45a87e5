/*
 * Drives the share screen through its states and checks what the user sees. It covers the waiting
 * state, the ready and failed videos that VideoStatusNotifier delivers, a thumbnail that will not
 * decode, and notices that arrive after the fragment is collected. It also covers the share
 * toggles and their stored preference, replay of the movie, the description's focus handling and
 * the share button's pressed look. Views and strings are looked up by resource name through the
 * inherited helpers. waitFor is used wherever a result arrives through the main looper rather than
 * at once.
 */
package com.norratia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.norratia.android.core.VideoStatusNotifier;

public class ShareScreenTest extends ShareScreenTestBase {

    @Test
    public void opensOnVideoNotReadyThenShowsItWhenReady() throws Exception {
        open();
        Button share = view("share");
        // Before any notice arrives, the screen shows a spinner and a disabled share button with
        // the working label.
        assertEquals(View.VISIBLE, view("videoProgressBar").getVisibility());
        assertFalse(share.isEnabled());
        assertEquals(text("norratiaWorking"), share.getText().toString());
        String[] labels = {"FACEBOOK", "TWITTER", "YOUTUBE", "EMAIL"};
        // Index i maps to grid row i / 2 and column i % 2; for example, i = 3 gives
        // share_1_1_text, which must read EMAIL.
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) view("share_" + i / 2 + "_" + i % 2 + "_text")).getText().toString());
        }

        // Delivery is posted to the main looper, so the thumbnail's drawable is awaited rather
        // than checked at once.
        VideoStatusNotifier.notifyVideoReady(video);
        ImageButton thumbnail = view("thumbnailButton");
        waitFor(() -> thumbnail.getDrawable() != null);
        assertTrue(share.isEnabled());
        assertEquals(text("norratiaShare"), share.getText().toString());
        assertEquals(View.VISIBLE, view("thumbnailPlayOverlay").getVisibility());
        assertEquals(View.GONE, view("videoProgressBar").getVisibility());
    }

    @Test
    public void failedVideoShowsNoVideo() throws Exception {
        open();
        VideoStatusNotifier.notifyVideoFailed(video);
        Button share = view("share");
        waitFor(() -> share.getText().toString().equals(text("norratiaNoVideoAvailable")));
        assertFalse(share.isEnabled());
        assertEquals(View.INVISIBLE, view("thumbnailButton").getVisibility());
    }

    @Test
    public void undecodableThumbnailShowsMessageAndFinishes() throws Exception {
        // Overwrites the thumbnail file with plain text before the screen opens, so decoding it
        // fails once the video is ready.
        Files.write(Paths.get(video.getThumbnailPath()), "not an image".getBytes());
        open();
        VideoStatusNotifier.notifyVideoReady(video);
        String message = text("norratiaNoCompleteVideoAvailable");
        // The message dialog is found by using its message text as the fragment tag.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(message) instanceof MessageDialog);
        // The activity stays open while the message shows; only dismissing it with OK finishes the
        // activity, as MessageDialog does when created with finishActivity.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ((MessageDialog) activity.getFragmentManager().findFragmentByTag(message)).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void videoNewsAfterTheScreenIsCollectedIsIgnored() throws Exception {
        // The fragment is never attached; the handler holds the only other reference to it.
        ShareFragment fragment = new ShareFragment();
        WeakReference<ShareFragment> collected = new WeakReference<ShareFragment>(fragment);
        VideoStatusHandler handler = new VideoStatusHandler(fragment);
        // Drops the last strong reference so the fragment can be collected; waitFor keeps calling
        // System.gc until the weak reference clears, which only happens if the handler does not
        // keep the fragment reachable.
        fragment = null;
        waitFor(() -> {
            System.gc();
            return collected.get() == null;
        });
        // Both a failed and a ready notice reach a handler whose fragment is gone; the test passes
        // when neither call throws.
        handler.videoStatusChanged(video);
        video.ready = true;
        handler.videoStatusChanged(video);
    }

    @Test
    public void toggleFlipsPreferenceAndLookAndReloadsOnResume() throws Exception {
        open();
        View email = view("share_1_1");
        // The email toggle sits at grid cell 1_1; a click stores shareOnEmail and mirrors it in
        // the view's selected state, and a second click reverses both.
        email.performClick();
        assertTrue(Norratia.getSharedPreferences().getBoolean("shareOnEmail", false));
        assertTrue(email.isSelected());
        email.performClick();
        assertFalse(Norratia.getSharedPreferences().getBoolean("shareOnEmail", false));
        assertFalse(email.isSelected());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, turning the toggle on must show UploadUnavailableDialog and
        // leave both the preference and the look off.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        email.performClick();
        waitFor(() -> activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UploadUnavailableDialog));
        assertFalse(Norratia.getSharedPreferences().getBoolean("shareOnEmail", false));
        assertFalse(email.isSelected());

        // The preference changes while the screen is paused, so onResume must read it back into
        // the toggle.
        controller.pause();
        Norratia.getSharedPreferences().edit().putBoolean("shareOnEmail", true).apply();
        controller.resume();
        assertTrue(email.isSelected());
    }

    @Test
    public void thumbnailOpensReplayWhichPlaysTheMovie() throws Exception {
        open();
        VideoStatusNotifier.notifyVideoReady(video);
        waitFor(() -> ((ImageButton) view("thumbnailButton")).getDrawable() != null);
        view("thumbnailButton").performClick();
        // Robolectric records the started intent instead of launching it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());

        // Builds ReplayActivity from that same intent, so the player's path must come from the
        // intent's extras.
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        // ReplayActivity's content view is the VideoView itself, found as the first child of
        // android.R.id.content.
        VideoView player = (VideoView) ((android.view.ViewGroup) replay.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(video.getMoviePath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
    }

    @Test
    public void descriptionFocusResizesAndPressOutsideClearsIt() throws Exception {
        open();
        EditText description = view("description");
        assertTrue(description.requestFocus());
        // Masking with SOFT_INPUT_MASK_ADJUST keeps only the adjust bits, which must say the
        // window resizes for the keyboard.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        // A press at (-50, -50) lies outside the description field, and the interceptor must clear
        // its focus.
        view("touchInterceptor").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        assertFalse(description.isFocused());
    }

    @Test
    public void shareButtonHighlightsWhilePressed() throws Exception {
        open();
        VideoStatusNotifier.notifyVideoReady(video);
        Button share = view("share");
        waitFor(share::isEnabled);
        // Point (1, 1) lies inside the button; pressing must set a color filter on the background
        // and releasing must remove it.
        share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(share.getBackground().getColorFilter());
        share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(share.getBackground().getColorFilter());
    }
}
