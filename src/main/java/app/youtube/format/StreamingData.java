/*
 * Groups the two Format arrays, an HLS manifest link and an expiry time for a single stream
 * response. The array setters and getters pass the same array reference in and out without copying
 * it.
 */
package app.youtube.format;

public class StreamingData {

    /**
     * A long that is 0 when unset; nothing here turns it into a clock time.
     */
    public long expiresInSeconds;
    public String hlsManifestUrl;
    /**
     * Both arrays stay null until they are set, so code that iterates them has to handle null.
     */
    public Format[] formats;
    public Format[] adaptiveFormats;

    public long getExpiresInSeconds() {
        return expiresInSeconds;
    }


    public String getHlsManifestUrl() {
        return hlsManifestUrl;
    }


    public void setExpiresInSeconds(long expiresInSeconds) {
        this.expiresInSeconds = expiresInSeconds;
    }


    public void setHlsManifestUrl(String hlsManifestUrl) {
        this.hlsManifestUrl = hlsManifestUrl;
    }

    public void setAdaptiveFormats(Format[] adaptiveFormats) {
        this.adaptiveFormats = adaptiveFormats;
    }

    public Format[] getAdaptiveFormats() {
        return adaptiveFormats;
    }

    public void setFormats(Format[] formats) {
        this.formats = formats;
    }

    public Format[] getFormats() {
        return formats;
    }

}
