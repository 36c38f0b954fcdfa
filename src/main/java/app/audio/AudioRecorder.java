/*
 * Records microphone audio into a 3GP file under the app cache directory, and plays audio from a
 * given source. The constructor fixes the output path, startRecording configures and starts the
 * one MediaRecorder, and stopRecording stops and releases it, so each instance records once.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    public final String filePath;
    public Context context;
    public final MediaRecorder recorder = new MediaRecorder();


    public AudioRecorder(Context context, String filePath) {
        this.context = context;
        this.filePath = resolveFilePath(filePath);
    }

    /**
     * Example: "clip" becomes "/clip.3gp" and then the cache directory path plus "/clip.3gp",
     * while "notes/a.wav" keeps its extension. The dot check covers the whole path, so "v1.2/clip"
     * gets no suffix.
     */
    private String resolveFilePath(String filePath) {
        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        if (!filePath.contains(".")) {
            filePath = filePath + ".3gp";
        }
        return context.getCacheDir().getAbsolutePath() + filePath;
    }

    public void startRecording() throws IOException {
        File outputFile = new File(filePath);
        File outputDir = outputFile.getParentFile();
        // Missing parent directories are created first; if that fails, the method throws before
        // the recorder is configured.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            throw new IOException("Path to file could not be created.");
        }


        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare before start. The maximum duration is in milliseconds, which caps the clip at
        // one second.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.setMaxDuration(1000);


        recorder.prepare();
        recorder.start();
    }

    public void playAudio(String url) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The player releases itself when playback completes, because no reference to it is kept.
        mediaPlayer.setOnCompletionListener(mp -> mp.release());
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepare();
        mediaPlayer.start();
        mediaPlayer.setVolume(10, 10);
    }

    /**
     * The recorder is released even when stop throws, for example when it is stopped before any
     * data was written. The field is final, so the instance cannot record again after this call.
     */
    public void stopRecording() throws IOException {
        try {
            recorder.stop();
        } catch (Exception e) {
            throw new IOException("Recording could not be stopped.", e);
        } finally {
            recorder.release();
        }
    }
}
