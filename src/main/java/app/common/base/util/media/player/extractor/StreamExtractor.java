/*
 * Fetches a YouTube watch page on a new thread, cuts out the JSON object that follows the
 * ytInitialPlayerResponse marker, and turns its streamingData into Format arrays. extract chains
 * download, then readStreamingData (which uses jsonObjectAt and readFormats), then sortFormats. It
 * posts either onSuccess or onError to the main looper. prepare must run before extract, because
 * it creates the OkHttp client and the main-thread Handler that both paths use.
 */
package app.common.base.util.media.player.extractor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.base.util.media.player.extractor.model.YouTubePlayer;
import app.youtube.format.Format;
import app.youtube.format.StreamingData;
import com.LorriZa.main.app.Utils.Network.retrofit.ServerSetting;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the streams of a YouTube video from its watch page: the player response embedded in the
 * page lists the formats. Only formats with a plain url are kept (a signatureCipher would need the
 * page's player script to decipher). Runs off the main thread and reports on it.
 */
public class StreamExtractor {

    /**
     * Searched for as plain text; the player response is taken to be the first opening brace after
     * it.
     */
    public static final String PLAYER_RESPONSE_MARKER = "ytInitialPlayerResponse";

    public interface Callback {
        /**
         * videoFormats lists the streams that carry their sound first, then the video-only ones;
         * audioFormats the audio-only streams, highest bitrate first; dashManifestUrls the manifest
         * urls of the stream (a live stream has only those).
         */
        void onSuccess(@NonNull List<Format> videoFormats, @NonNull List<Format> audioFormats,
                       @NonNull List<Object> dashManifestUrls, @NonNull YouTubePlayer youTubePlayer);

        void onError(@NonNull ExtractionException e);
    }

    public Callback callback;
    public OkHttpClient client;
    public Handler mainHandler;

    public StreamExtractor(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns this, so construction and setup can be chained; every request goes through the
     * interceptor that ServerSetting supplies.
     */
    public StreamExtractor prepare() {
        client = new OkHttpClient.Builder().addInterceptor(ServerSetting.interceptor()).build();
        mainHandler = new Handler(Looper.getMainLooper());
        return this;
    }

    public void extract(final String watchUrl) {
        // Each call starts its own thread; the lists and player are built there and handed over
        // only through mainHandler, so callbacks run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final YouTubePlayer player = new YouTubePlayer(readStreamingData(download(watchUrl)));
                    final List<Format> videoFormats = new ArrayList<>();
                    final List<Format> audioFormats = new ArrayList<>();
                    final List<Object> manifestUrls = new ArrayList<>();
                    sortFormats(player.getStreamingData(), videoFormats, audioFormats, manifestUrls);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(videoFormats, audioFormats, manifestUrls, player);
                        }
                    });
                } catch (final ExtractionException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    public String download(String url) throws ExtractionException {
        // Asks for the English page, so text read from it, such as a playabilityStatus reason,
        // comes back in English.
        Request request = new Request.Builder().url(url).header("Accept-Language", "en").build();
        // The try-with-resources closes the response on every path, including the throw for a
        // failed status.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new ExtractionException("Could not open the video page (" + response.code() + ")");
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            throw new ExtractionException("Could not open the video page", e);
        }
    }

    /**
     * The streamingData of the player response in the page.
     */
    public static StreamingData readStreamingData(String page) throws ExtractionException {
        int marker = page.indexOf(PLAYER_RESPONSE_MARKER);
        // A missing marker leaves start at -1 without a second search, so both cases share one
        // error.
        int start = marker < 0 ? -1 : page.indexOf('{', marker);
        if (start < 0) {
            throw new ExtractionException("The page holds no player response");
        }
        try {
            JSONObject playerResponse = new JSONObject(jsonObjectAt(page, start));
            JSONObject streaming = playerResponse.optJSONObject("streamingData");
            if (streaming == null) {
                // Without streamingData, the reason under playabilityStatus becomes the error
                // message when present; otherwise a generic message is used.
                JSONObject status = playerResponse.optJSONObject("playabilityStatus");
                throw new ExtractionException(status != null && status.has("reason")
                        ? status.optString("reason") : "The video offers no streams");
            }
            StreamingData streamingData = new StreamingData();
            streamingData.setExpiresInSeconds(streaming.optLong("expiresInSeconds"));
            // The null fallback leaves the url null when the key is absent, and sortFormats checks
            // that before adding a manifest url.
            streamingData.setHlsManifestUrl(streaming.optString("hlsManifestUrl", null));
            streamingData.setFormats(readFormats(streaming.optJSONArray("formats")));
            streamingData.setAdaptiveFormats(readFormats(streaming.optJSONArray("adaptiveFormats")));
            return streamingData;
        } catch (JSONException e) {
            throw new ExtractionException("The player response could not be read", e);
        }
    }

    /**
     * The JSON object that opens at start, up to its matching brace (braces inside strings do not
     * count).
     */
    public static String jsonObjectAt(String text, int start) throws ExtractionException {
        // Counts brace depth outside strings. For {"a":"}"} the brace inside the quoted value is
        // skipped, depth returns to 0 at the last character, and all 9 characters are returned.
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    // A backslash skips the character after it, so an escaped quote does not end
                    // the string.
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return text.substring(start, i + 1);
                }
            }
        }
        // Reached when the text ends before depth gets back to 0.
        throw new ExtractionException("The player response is cut short");
    }

    public static Format[] readFormats(JSONArray array) {
        if (array == null) {
            return new Format[0];
        }
        Format[] formats = new Format[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Format format = new Format();
            formats[i] = format;
            // A non-object item still leaves a Format with no fields set in its slot, so the array
            // keeps the input length.
            if (item == null) {
                continue;
            }
            format.setItag(item.optInt("itag"));
            format.setUrl(item.optString("url", null));
            // Falls back to the older cipher key when signatureCipher is absent.
            format.setSignatureCipher(item.optString("signatureCipher", item.optString("cipher", null)));
            // "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"" -> mime type and codecs
            String mimeType = item.optString("mimeType", "");
            int separator = mimeType.indexOf(';');
            format.setMimeType(separator < 0 ? mimeType : mimeType.substring(0, separator).trim());
            int codecsAt = mimeType.indexOf("codecs=\"");
            if (codecsAt >= 0) {
                // 8 is the length of codecs=" and the last quote ends the list, so the example
                // above gives codecs avc1.42001E, mp4a.40.2 and mime type video/mp4.
                format.setCodecs(mimeType.substring(codecsAt + 8, mimeType.lastIndexOf('"')));
            }
            format.setBitrate(item.optInt("bitrate"));
            format.setWidth(item.optInt("width"));
            format.setHeight(item.optInt("height"));
            format.setFps(item.optInt("fps"));
            format.setQualityLabel(item.optString("qualityLabel", null));
            format.setAudioSampleRate(item.optInt("audioSampleRate"));
            format.setAudioChannels(item.optInt("audioChannels"));
            format.setLoudness(item.optDouble("loudnessDb", 0));
            JSONObject initRange = item.optJSONObject("initRange");
            if (initRange != null) {
                // Stored as start-end, for example 0-740 for a range with start 0 and end 740.
                format.setInitRange(initRange.optString("start") + "-" + initRange.optString("end"));
            }
        }
        return formats;
    }

    /**
     * Streams with sound and picture first, then picture only; sound only in audioFormats.
     */
    public static void sortFormats(StreamingData streamingData, List<Format> videoFormats, List<Format> audioFormats, List<Object> manifestUrls) {
        for (Format format : streamingData.getFormats()) {
            // Formats carrying both sound and picture come first, and only those with a direct
            // url; any needing a cipher are left out.
            if (format.getUrl() != null) {
                videoFormats.add(format);
            }
        }
        for (Format format : streamingData.getAdaptiveFormats()) {
            // An adaptive format needs both a url and a mime type to be sorted; one whose mime
            // type is neither video nor audio is skipped.
            if (format.getUrl() == null || format.getMimeType() == null) {
                continue;
            }
            if (format.getMimeType().startsWith("video/")) {
                videoFormats.add(format);
            } else if (format.getMimeType().startsWith("audio/")) {
                int index = 0;
                // Inserts after every entry whose bitrate is at least as high, which keeps the
                // list descending with ties in arrival order: with [160000, 128000], a new 128000
                // goes to index 2.
                while (index < audioFormats.size() && audioFormats.get(index).getBitrate() >= format.getBitrate()) {
                    index++;
                }
                audioFormats.add(index, format);
            }
        }
        // The HLS manifest url, when present, is the only url this adds to manifestUrls.
        if (streamingData.getHlsManifestUrl() != null) {
            manifestUrls.add(streamingData.getHlsManifestUrl());
        }
    }
}
