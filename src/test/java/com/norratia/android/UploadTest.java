/*
 * Drives the share screen end to end against a VideoServer on a loopback port that grants every
 * sign-in as "tester". Each test opens the screen, marks the video ready and clicks the target
 * toggles it needs. share() clicks the button, takes the service intent that the click started and
 * runs VideoUploader on it by hand, since Robolectric only records started services. It then waits
 * until the button leaves its uploading text. The assertions read what the server stored: the
 * posted JSON values, the movie bytes and the shares kept per target type.
 */
package com.norratia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.norratia.android.core.VideoStatusNotifier;
import com.norratia.sharing.api.account.ShareAccount;

import stubs.VideoServer;

/** The share button through the started upload service, against the video server stand-in. */
public class UploadTest extends ShareScreenTestBase {

    VideoServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reports which one the library is
        // pointed at.
        server = new VideoServer(0, "tester");
        Norratia.setServerUrl("http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the share screen on a ready video and switches on the toggles of the given cells. */
    void openReady(String... cells) throws Exception {
        open();
        // The loop waits for readiness to enable the share button before it clicks any toggle.
        VideoStatusNotifier.notifyVideoReady(video);
        waitFor(((Button) view("share"))::isEnabled);
        for (String cell : cells) {
            view(cell).performClick();
        }
    }

    /** Presses share, runs the service that it starts and waits for the button's last word. */
    String share() throws Exception {
        Button button = view("share");
        button.performClick();
        // buildService runs onCreate and then onStartCommand with flags 0 and start id 1, all on
        // the test thread.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(VideoUploader.class, intent).create().startCommand(0, 1);
        // Waiting for any text other than the uploading one covers both outcomes, finished and
        // failed.
        waitFor(() -> !button.getText().toString().equals(text("norratiaUploading")));
        return button.getText().toString();
    }

    VideoServer.Video uploaded() {
        // This looks the upload up by the current video's videoId among the ids the server handed
        // out.
        return server.videos.get(video.videoId);
    }

    @Test
    public void shareUploadsTheVideoAndMailsItsLink() throws Exception {
        Norratia.setDefaultEmailSubject("My game");
        // After share_1_1 is toggled, the posted values list email as the only target.
        openReady("share_1_1");
        ((EditText) view("description")).setText("Look at this");

        assertEquals(text("norratiaUploadFinished"), share());
        JSONObject values = new JSONObject(uploaded().values);
        assertEquals("Look at this", values.getString("message"));
        assertEquals("[\"email\"]", values.getJSONArray("sharedOn").toString());
        assertEquals(Build.DEVICE, values.getJSONObject("metadata").getJSONObject("NorratiaInfoDevice").getString("value"));
        assertArrayEquals(movie, uploaded().movie);
        assertFalse(view("description").isEnabled());
        assertFalse(view("share_0_0").isEnabled());
        // Once the upload has finished, no view tagged uploadProgress remains in the main layout.
        assertNull(activity.findViewById(Norratia.getResourceIdByName("id", "mainlayout")).findViewWithTag("uploadProgress"));

        // The mail intent travels as EXTRA_INTENT of the started activity and carries the default
        // subject and the description followed by the video link.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My game", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look at this\n\nhttps://www.videoshare.example/v/" + video.videoId, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingMovieEndsInUploadFailed() throws Exception {
        openReady();
        // The movie is deleted only after the screen is ready, so the server entry still exists
        // with no movie bytes, and no mail is started.
        new File(video.getMoviePath()).delete();
        assertEquals(text("norratiaUploadFailed"), share());
        assertNull(uploaded().movie);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchedOnTargetsSignInAndShareAsThatAccount() throws Exception {
        openReady("share_0_0", "share_0_1");
        AuthCenter auth = Norratia.getAuthCenter();
        // Sign-ins run on other threads, so the test waits until the server's signin route has
        // answered for both types.
        waitFor(() -> auth.getAccount("Twitter") != null && auth.getAccount("Facebook") != null);
        assertEquals("tester", auth.getAccount("Twitter").getName());
        // Enabling an account, or disabling one of a type that no target has, leaves the toggles.
        auth.handleShareFailure(new ShareAccount("tester", "Myspace"));
        waitFor(() -> true);
        assertTrue(view("share_0_1").isSelected());

        assertEquals(text("norratiaUploadFinished"), share());
        // The server keeps a share only when the account matches the one signed in for that type,
        // so both entries show the shares went out as tester.
        assertEquals("tester", uploaded().shares.get("Twitter"));
        assertEquals("tester", uploaded().shares.get("Facebook"));
    }

    @Test
    public void refusedShareDisablesTheAccountAndItsToggle() throws Exception {
        openReady("share_1_0");
        waitFor(() -> Norratia.getAuthCenter().getAccount("YouTube") != null);
        // With the accounts cleared, every share request gets 403 while the upload itself still
        // succeeds.
        server.accounts.clear();

        assertEquals(text("norratiaUploadFinished"), share());
        assertTrue(uploaded().shares.isEmpty());
        // The refusal lands asynchronously: the toggle goes off, the account is dropped and
        // shareOnYouTube is stored as false.
        waitFor(() -> !view("share_1_0").isSelected());
        assertNull(Norratia.getAuthCenter().getAccount("YouTube"));
        assertFalse(Norratia.getSharedPreferences().getBoolean("shareOnYouTube", true));
    }

    @Test
    public void uploadOfAnotherVideoLeavesAScreenStillWaitingAlone() throws Exception {
        open();
        UploadIntentBuilder builder = new UploadIntentBuilder();
        builder.setMoviePath(video.getMoviePath());
        builder.setThumbnailPath(video.getThumbnailPath());
        builder.setDeveloperMetadata(video.developerMetadata);
        // This upload is built straight from UploadIntentBuilder rather than the share button, and
        // the test waits until the service stops itself.
        VideoUploader uploader = Robolectric.buildService(VideoUploader.class, builder.buildIntent()).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(uploader).isStoppedBySelf());
        assertEquals(1, server.videos.size());
        // The screen was opened without a ready notification, so it keeps its working text even
        // though a video was uploaded.
        assertEquals(text("norratiaWorking"), ((Button) view("share")).getText().toString());
    }

    @Test
    public void failedSignInSwitchesTheToggleOff() throws Exception {
        // With the server stopped, the sign-in that the toggle starts fails: the toggle first
        // shows as selected and then switches off.
        server.stop();
        openReady("share_0_0");
        View facebook = view("share_0_0");
        assertTrue(facebook.isSelected());
        waitFor(() -> !facebook.isSelected());
    }
}
