package app.animation;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Signs a video link with the CloudFront pair carried by the video's token. The token is a query
 * string holding "Key-Pair-Id" and "Signature"; signUrl appends both to the link.
 */
public class UrlSigner {

    public static final String KEY_PAIR_ID = "Key-Pair-Id";
    public static final String SIGNATURE = "Signature";

    /**
     * Appends the key pair id and the signature to url. An empty key or signature leaves the url
     * as it is.
     */
    public static String signUrl(String url, String keyPairId, String signature) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(keyPairId) || TextUtils.isEmpty(signature)) {
            return url;
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(KEY_PAIR_ID, keyPairId)
                .appendQueryParameter(SIGNATURE, signature)
                .build().toString();
    }

    /** The key pair id held by the token, or "" when it has none. */
    public static String getKey(String token) {
        return readFromToken(token, KEY_PAIR_ID);
    }

    /** The signature held by the token, or "" when it has none. */
    public static String getSignature(String token) {
        return readFromToken(token, SIGNATURE);
    }

    private static String readFromToken(String token, String name) {
        if (TextUtils.isEmpty(token)) return "";
        String value = Uri.parse("?" + token).getQueryParameter(name);
        return value == null ? "" : value;
    }
}
