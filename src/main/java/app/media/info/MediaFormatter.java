package app.media.info;

import android.text.TextUtils;

import g.l.a.b.n_2;
import g.l.a.b.s0.l_2;

import java.util.Locale;

public final class MediaFormatter {

    public  static String getChannelInfo(n_2 format) {

        // -1 in either field means unset; both must be set or the result is empty.
        return format.i != -1 && format.k != -1 ? format.i + "ch, " + format.k + "Hz" : "";
    }

    /**
     * Neither argument may be null. Examples: ("", "b") gives "b", and ("a", "b") gives "a, b".
     */
    public  static String joinNonEmpty(String str1, String str2) {
        if (str1.length() == 0) {
            return str2;
        }
        return str2.length() == 0 ? str1 : str1 + ", " + str2;
    }

    public static String getBitrate(n_2 format) {
        if (format.b_4 == -1) {
            return "";
        }
        // Locale.US keeps the decimal point fixed; 2500000 becomes "2.50Mbit".
        return String.format(Locale.US, "%.2fMbit", new Object[]{Float.valueOf(((float) format.b_4) / 1000000.0f)});
    }

    public static String getLanguage(n_2 format) {
        // "und" is the undetermined language code and is shown as no language.
        return (TextUtils.isEmpty(format.e_4) || "und".equals(format.e_4)) ? "" : format.e_4;
    }

    public static String getResolution(n_2 format) {
        return (format.d_5 == -1 || format.e == -1) ? "" : format.d_5 + "x" + format.e;
    }

    public static String getCodecs(n_2 format) {
        return format.d == null ? "" : format.d;
    }

    public  static String getId(n_2 format) {
        return format.a_5 == null ? "" : "id:" + format.a_5;
    }

    public static String getDescription(n_2 format) {
        String str;
        if (l_2.d_5(format.d)) {
            str = getResolution(format);
        } else if (l_2.b_4(format.d)) {
            str = joinNonEmpty(getLanguage(format), getChannelInfo(format));
        } else {
            str = getLanguage(format);
        }
        // Empty parts are skipped, so a format with every field unset yields "unknown" instead of
        // an empty string.
        String join = joinNonEmpty(joinNonEmpty(joinNonEmpty(str, getBitrate(format)), getId(format)), getCodecs(format));
        if (join.length() == 0) {
            join = "unknown";
        }
        return join;
    }
}
