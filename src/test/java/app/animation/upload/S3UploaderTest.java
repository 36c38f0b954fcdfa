/*
 * Robolectric tests that run S3Uploader against StandInServer. setUp gives each test a fresh
 * install, a server and a signed-in user "1", and tearDown stops the server. The upload helper
 * wraps one file in a list, runs the uploader and blocks until its callback hands back the result
 * list. Assertions check what the uploader writes back into each MediaFile and, through the
 * server's store, the object saved under each bucket and key.
 */
package app.animation.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ProgressBar;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.MediaFile;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class S3UploaderTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // The user id "1" is the prefix that every expected file name starts with.
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ArrayList<MediaFile> upload(FeedsActivity host, String bucket, MediaFile file) {
        // done::set is the completion callback; waitFor polls until it holds a list, and the
        // AtomicReference makes that list visible across threads.
        AtomicReference<ArrayList<MediaFile>> done = new AtomicReference<>();
        ArrayList<MediaFile> files = new ArrayList<>();
        files.add(file);
        new S3Uploader(bucket, host, done::set, new ProgressBar(host)).execute(files);
        AppHost.waitFor(() -> done.get() != null);
        return done.get();
    }

    private JsonObject stored(String path) {
        // Finds the stored upload whose "path" is the given bucket and key.
        return server.store().find("uploads", "path", path);
    }

    @Test
    public void postImagesAndVideosAreUploadedAndComeBackAsTheirUrlOrKey() throws Exception {
        // The home screen, where new posts and comments attach media, as SplashScreen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class);
        intent.putExtra("frag_type", "Feeds");
        FeedsActivity host = AppHost.start(FeedsActivity.class, intent);

        MediaFile image = new MediaFile();
        image.setFile_type("image");
        image.setImage(Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.BLACK}, 2, 2, Bitmap.Config.ARGB_8888));
        MediaFile imageResult = upload(host, "lorriza/fanwall_images", image).get(0);

        assertEquals("image", imageResult.getFile_type());
        // Image names are the user id, a number and "_image.jpg", e.g. "1_123_image.jpg"; the
        // message shows the actual name on failure.
        assertTrue(imageResult.getFile_name(), imageResult.getFile_name().matches("1_\\d+_image\\.jpg"));
        // For an image, File becomes the full public URL made of the bucket plus the name.
        assertEquals("https://s3.ap-south-1.amazonaws.com/lorriza/fanwall_images/" + imageResult.getFile_name(), imageResult.getFile());
        JsonObject imageObject = stored("lorriza/fanwall_images/" + imageResult.getFile_name());
        assertEquals("public-read", imageObject.get("acl").getAsString());

        File clip = File.createTempFile("clip", ".mp4");
        // The bytes need not be a real video; only their count is compared with the stored size.
        byte[] clipBytes = "not really an mp4, but bytes all the same".getBytes("UTF-8");
        Files.write(clip.toPath(), clipBytes);
        MediaFile video = new MediaFile();
        video.setFile_type("video");
        video.setFile(clip.getAbsolutePath());
        // This bitmap is the video's thumbnail, expected under video_thumbnails as the name plus
        // ".png".
        video.setImage(image.getImage());
        MediaFile videoResult = upload(host, "lorriza/ibt_fanwall_videos", video).get(0);

        assertEquals("video", videoResult.getFile_type());
        // Video names carry no extension, e.g. "1sample_123"; File gets the name plus ".png",
        // while the clip itself is stored as the name plus ".mp4".
        assertTrue(videoResult.getFile_name(), videoResult.getFile_name().matches("1sample_\\d+"));
        assertEquals(videoResult.getFile_name() + ".png", videoResult.getFile());
        assertEquals(clipBytes.length, stored("lorriza/ibt_fanwall_videos/" + videoResult.getFile_name() + ".mp4").get("size").getAsInt());
        assertTrue(stored("lorriza/video_thumbnails/" + videoResult.getFile_name() + ".png") != null);
    }

    @Test
    public void bothVideosOfOnePostGoToTheVideoBucket() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class);
        intent.putExtra("frag_type", "Feeds");
        FeedsActivity host = AppHost.start(FeedsActivity.class, intent);
        Bitmap frame = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.BLACK}, 2, 2, Bitmap.Config.ARGB_8888);
        ArrayList<MediaFile> videos = new ArrayList<>();
        // The two clips differ in length, so the stored size shows that the second entry's object
        // holds the second clip and not the first.
        for (String bytes : new String[]{"first clip", "second, longer clip"}) {
            File clip = File.createTempFile("clip", ".mp4");
            Files.write(clip.toPath(), bytes.getBytes("UTF-8"));
            MediaFile video = new MediaFile();
            video.setFile_type("video");
            video.setFile(clip.getAbsolutePath());
            video.setImage(frame);
            videos.add(video);
        }

        AtomicReference<ArrayList<MediaFile>> done = new AtomicReference<>();
        new S3Uploader("lorriza/ibt_fanwall_videos", host, done::set, new ProgressBar(host)).execute(videos);
        AppHost.waitFor(() -> done.get() != null);

        // Result index 1 is taken to be the second clip, in input order.
        JsonObject second = stored("lorriza/ibt_fanwall_videos/" + done.get().get(1).getFile_name() + ".mp4");
        assertTrue(second != null);
        assertEquals("second, longer clip".length(), second.get("size").getAsInt());
    }
}
