/*
 * Checks that AudioRecorder writes under the app cache directory and takes a MediaRecorder through
 * recording and then release, reading the recorder's settings and state through Robolectric's
 * ShadowMediaRecorder.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void recordsOneSecondFromTheMicIntoTheCacheAndStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String cache = app.getCacheDir().getAbsolutePath();
        // The two names give different paths: "temp.mp3" stays as given under the cache directory,
        // while "voice/clip" below is given ".3gp".
        assertEquals(cache + "/temp.mp3", new AudioRecorder(app, "temp.mp3").filePath);

        AudioRecorder recorder = new AudioRecorder(app, "voice/clip");
        recorder.startRecording();

        ShadowMediaRecorder shadow = shadowOf(recorder.recorder);
        // Starting creates the missing voice subdirectory, so the output path cache/voice/clip.3gp
        // has a parent folder.
        assertTrue(new File(cache, "voice").isDirectory());
        assertEquals(cache + "/voice/clip.3gp", shadow.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadow.getOutputFormat());
        // Each take is capped at 1000 ms, one second.
        assertEquals(1000, shadow.getMaxDuration());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());

        recorder.stopRecording();
        // Stopping ends in the released state, not only the stopped one.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }
}
