/*
 * Builds short text labels for ExoPlayer track formats. Unset fields (-1 or null) become empty
 * strings, and joinNonEmpty joins the parts with ", " and skips empty ones. For example, a video
 * format of 1920x1080 at bitrate 2500000 with id "1" and type video/avc becomes "1920x1080,
 * 2.50Mbit, id:1, video/avc".
 */
package app.media.info;

import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

public final class MediaFormatter {

    public  static String getChannelInfo(Format format) {

        // Both values must be known, otherwise the whole part is left out.
        return format.channelCount != -1 && format.sampleRate != -1 ? format.channelCount + "ch, " + format.sampleRate + "Hz" : "";
    }

    /**
     * Neither argument may be null, but every getter here returns "" rather than null.
     */
    public  static String joinNonEmpty(String first, String second) {
        if (first.length() == 0) {
            return second;
        }
        return second.length() == 0 ? first : first + ", " + second;
    }

    public static String getBitrate(Format format) {
        if (format.bitrate == -1) {
            return "";
        }
        // Locale.US keeps the decimal point a dot on any device.
        return String.format(Locale.US, "%.2fMbit", new Object[]{Float.valueOf(((float) format.bitrate) / 1000000.0f)});
    }

    public static String getLanguage(Format format) {
        // "und" is the undetermined language code, so it is treated as absent.
        return (TextUtils.isEmpty(format.language) || "und".equals(format.language)) ? "" : format.language;
    }

    public static String getResolution(Format format) {
        return (format.width == -1 || format.height == -1) ? "" : format.width + "x" + format.height;
    }

    public static String getCodecs(Format format) {
        return format.sampleMimeType == null ? "" : format.sampleMimeType;
    }

    public  static String getId(Format format) {
        return format.id == null ? "" : "id:" + format.id;
    }

    public static String getDescription(Format format) {
        String mainInfo;
        // The main part depends on the track type: resolution for video, language and channels for
        // audio, and language for anything else.
        if (MimeTypes.isVideo(format.sampleMimeType)) {
            mainInfo = getResolution(format);
        } else if (MimeTypes.isAudio(format.sampleMimeType)) {
            mainInfo = joinNonEmpty(getLanguage(format), getChannelInfo(format));
        } else {
            mainInfo = getLanguage(format);
        }
        String join = joinNonEmpty(joinNonEmpty(joinNonEmpty(mainInfo, getBitrate(format)), getId(format)), getCodecs(format));
        if (join.length() == 0) {
            // This fallback is used when every part was empty.
            join = "unknown";
        }
        return join;
    }
}
