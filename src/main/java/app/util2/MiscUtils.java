package app.util2;

/**
 * Small string helpers for building the CCAvenue request.
 */
public class MiscUtils {

    /** value, or "" when it is null. */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /** "name=value&" for an encrypted request body; a null value gives "name=&". */
    public static String toQueryParam(String name, String value) {
        return name + "=" + nullToEmpty(value) + "&";
    }
}
