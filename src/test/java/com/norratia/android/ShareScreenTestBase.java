/*
 * Sets up each share-screen test under Robolectric. Before each test it writes a short movie file
 * and an 8x8 PNG thumbnail to a temporary folder, initialises the library with the test
 * application and makes a VideoStatus pointing at both files the current video. Subclasses then
 * call open() to build ShareActivity, look up views and strings by resource name, and use waitFor
 * while posted work lands. The activity is torn down after a test only if one was opened.
 */
package com.norratia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norratia.android.core.VideoStatus;

/** Does the game's part: writes a small movie and thumbnail and hands them over, not yet ready. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShareScreenTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    VideoStatus video;

    byte[] movie = "a small movie".getBytes();

    ActivityController<ShareActivity> controller;

    ShareActivity activity;

    @Before
    public void handOverVideo() throws Exception {
        File movieFile = folder.newFile("movie.mp4");
        Files.write(movieFile.toPath(), movie);
        File thumbnail = folder.newFile("thumbnail.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        Norratia.init(RuntimeEnvironment.getApplication());
        video = new VideoStatus("local-1", movieFile.getPath(), thumbnail.getPath(), 12.5f);
        Norratia.setCurrentVideo(video);
    }

    @After
    public void closeActivity() {
        // The controller stays null in tests that never call open(), so teardown then has nothing
        // to close.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void open() {
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up as soon as this returns.
        controller = Robolectric.buildActivity(ShareActivity.class).setup();
        activity = controller.get();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String id) {
        // Ids are resolved by name at run time, and the cast is unchecked, so a wrong T fails only
        // where the caller assigns the result.
        return (T) activity.findViewById(Norratia.getResourceIdByName("id", id));
    }

    String text(String name) {
        return activity.getString(Norratia.getResourceIdByName("string", name));
    }

    /** Runs the main looper until the condition holds, for the work that other threads post to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline is checked only after the condition fails, so waitFor(() ->
        // true) just idles the looper once and returns.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever other threads have posted since the last pass, and the 10
            // ms sleep gives them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
