/*
 * Background service that polls every three seconds for signs that audio or the screen may be
 * captured, and reports each check to a static DetectionListener. onStartCommand loads the server
 * registration response and starts a Timer; on each tick, if a listener is registered, a new
 * thread runs the mic and audio-output checks when recorder detection is 1, and the mirroring
 * check when chrome detection is 1. Mirroring state comes from the is_chromcast_running preference
 * kept by NotificationService. onDestroy stops any recorder, releases the audio objects and
 * cancels the timers.
 */
package com.LorriZa.main.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.IBinder;

import com.LorriZa.main.app.Response.MasterRegistrationResponse;

import app.animation.AppPreferences;
import app.audio.AudioRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SensorService extends Service {

    public AudioRecorder audioRecorder;
    public String micBusyMessage = "Mic is used by another app. Please close app first to continue.";
    public MasterRegistrationResponse registrationResponse;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Static, so a single listener is shared across instances and outlives any one service; until
     * setListener is called it is null and every tick does nothing.
     */
    public static DetectionListener mListener;
    public long lastRunTime = 0L;
    public Timer backupTimer = null;
    public Visualizer audioOutput = null;
    public AudioTrack audioTrack = null;

    /**
     * Type codes passed as the third argument of onDetectionResult, so the listener can tell which
     * check produced a result.
     */
    public static int TYPE_AUDIO_OUTPUT = 1;
    public static int TYPE_MIC = 2;
    public static int TYPE_MIRRORING = 3;

    public SensorService() {
    }

    public SensorService(Context context) {
    }

    private boolean validateMicAvailability() {
        boolean available = false;
        try {
            audioRecorder = new AudioRecorder(SensorService.this, "temp.mp3");
            audioRecorder.startRecording();
        } catch (final Exception e) {
            String message = "validateMicAvailability:" + e.getClass();
            e.printStackTrace();
            available = e instanceof IllegalStateException;
        }
        return available;
    }

    /**
     * Tries to prepare and start a throwaway microphone recorder that writes to a cache file. It
     * returns false only when that throws IllegalStateException, and true on success or any other
     * exception; once the setup calls above the try succeed, the recorder is always released.
     */
    public static boolean isMicAvailable(Context context) {
        final MediaRecorder recorder = new MediaRecorder();
        boolean available = true;
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setOutputFile(new File(context.getCacheDir(), "MediaUtil#micAvailTestFile").getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IllegalStateException) {
                available = false;
            }
        }
        recorder.release();

        return available;
    }

    public static boolean isPcmRecordingAvailable(SensorService sensorService) {

        return sensorService.validatePcmRecording();
    }

    /**
     * The value reported as the audio-output result is true only when setting up or enabling the
     * visualizer throws a RuntimeException; a clean run disables the visualizer again and returns
     * false.
     */
    private boolean validatePcmRecording() {
        boolean available = false;

        try {
            startVisualizer();
            enableVisualizer();
            if (audioOutput != null) {
                disableVisualizer();
            }
        } catch (final Exception e) {
            String message = "validatePCMRecording:" + e.getClass();
            e.printStackTrace();
            available = e instanceof RuntimeException;

        }
        return available;
    }

    /**
     * Only the active state is reported: when the flag is false nothing is sent, so the listener
     * never gets a mirroring-off result from here.
     */
    private void notifyMirroring() {
        try {
            if (AppPreferences.getInstance().getBoolean("is_chromcast_running")) {
                if (mListener != null) {
                    mListener.onDetectionResult(true, "Mirroring is active.", TYPE_MIRRORING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds capture from scratch. It releases the previous objects, opens a streaming 8-bit
     * mono AudioTrack and attaches a Visualizer to session 0, the global output mix. Each waveform
     * capture is written straight into that track, and FFT data is not requested.
     */
    private void startVisualizer() {
        releaseAudio();

        int MINBUFFERSIZE = AudioTrack.getMinBufferSize(Visualizer.getMaxCaptureRate(),
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_8BIT);

        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, Visualizer.getMaxCaptureRate(), AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_8BIT, MINBUFFERSIZE, AudioTrack.MODE_STREAM);


        audioTrack.play();
        audioOutput = new Visualizer(0);

        audioOutput.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    @Override
                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                                 int samplingRate) {
                    }

                    @Override
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {

                        audioTrack.write(bytes, 0, bytes.length);

                    }
                }, Visualizer.getMaxCaptureRate(), true, false);

    }

    /**
     * Called both before each new capture and from onDestroy; the fields keep their references
     * after release.
     */
    private void releaseAudio() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
        }
        if (audioOutput != null) {
            audioOutput.release();
        }
    }

    private void enableVisualizer() {
        audioOutput.setEnabled(true);
    }

    private void disableVisualizer() {
        if (audioOutput != null) {
            audioOutput.setEnabled(false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioRecorder != null) {
            try {
                audioRecorder.stopRecording();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            releaseAudio();
            stopTimers();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Cached in a field because every detection tick reads its two flags; a null response
        // would throw on the next line.
        registrationResponse = AppPreferences.getInstance().getMasterRegistrationResponse();
        String detectionMessage = "detectionEnabled:" + registrationResponse.getRecorder_detection();
        String chromeMessage = "getChrome_detection:" + registrationResponse.getChrome_detection();
        startDetection();
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method and starts detection again.
        return START_STICKY;

    }

    public void createDetectionTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick's checks run on a fresh thread, so the recorder probes do not run on
                // the Timer thread itself.
                if (getListener() != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Any recorder left from an earlier run is stopped first, so it is not
                            // holding the microphone during the mic probe.
                            if (audioRecorder != null) {
                                try {
                                    audioRecorder.stopRecording();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (registrationResponse.getRecorder_detection() == 1) {
                                // The mic status is inverted, so it is true when isMicAvailable
                                // returns false; both results carry the mic-busy message.
                                getListener().onDetectionResult(!isMicAvailable(SensorService.this), micBusyMessage, TYPE_MIC);
                                getListener().onDetectionResult(isPcmRecordingAvailable(SensorService.this), micBusyMessage, TYPE_AUDIO_OUTPUT);

                            }
                            if (registrationResponse.getChrome_detection() == 1) {
                                notifyMirroringState(SensorService.this);
                            }
                        }
                    }.start();
                }
            }
        };
    }

    public static void notifyMirroringState(SensorService listener) {
        listener.notifyMirroring();
    }

    public void startDetection() {
        timer = new Timer();
        createDetectionTask();
        // The first run comes after 3000 ms and then every 3000 ms, for example at 3 s, 6 s and 9
        // s after start.
        timer.schedule(timerTask, 3000, 3000);
    }

    public void stopTimers() {
        try {

            // Each timer is nulled after cancel, so a repeated call finds nothing to cancel.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (backupTimer != null) {
                backupTimer.cancel();
                backupTimer = null;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setListener(DetectionListener listener) {
        mListener = listener;

    }

    public static DetectionListener getListener() {
        return mListener;
    }

    public interface DetectionListener {
        void onDetectionResult(boolean status, String message, int type);
    }
}
