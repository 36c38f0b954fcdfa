/*
 * Describes one media stream as public mutable fields, each with a getter and setter pair, so it
 * can be filled either by writing the fields directly or through the accessors. Video properties
 * (width, height, fps, qualityLabel) and audio properties (audioChannels, audioSampleRate,
 * loudness) share the one class. Unset numeric fields read as 0 and unset strings read as null.
 * hasSignatureCipher is the only method with logic.
 */
package app.youtube.format;

public class Format {


    /**
     * Kept as the raw string; hasSignatureCipher only tests it for an "s=" substring and never
     * parses it.
     */
    public String signatureCipher;
    public String url;
    /**
     * The double fields read as 0.0 when never set, so a missing value looks the same as a real
     * zero.
     */
    public double loudness;
    public double playbackRate;
    public double endOffset;
    public double startOffset;
    public int audioChannels;
    public int fps;
    public int height;
    /**
     * Kept as text; nothing in this class splits it into start and end numbers.
     */
    public String initRange;
    /**
     * Stays 0 when never assigned, so 0 cannot be told apart from an absent itag.
     */
    public int itag;
    public String language;
    public String mimeType;
    public String codecs;
    public int bitrate;
    public int audioSampleRate;
    public int width;
    public String qualityLabel;


    public double getLoudness() {
        return loudness;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public String getLanguage() {
        return language;
    }

    public void setLoudness(double loudness) {
        this.loudness = loudness;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns true only when signatureCipher is non-null and contains "s=" somewhere. For example,
     * "s=abc&url=x" gives true, while null, "" or "sp=sig" give false. Because this is a plain
     * substring test, "abs=1" also gives true.
     */
    public boolean hasSignatureCipher() {
        return signatureCipher != null && signatureCipher.contains("s=");
    }


    public double getPlaybackRate() {
        return playbackRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setPlaybackRate(double playbackRate) {
        this.playbackRate = playbackRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public double getEndOffset() {
        return endOffset;
    }

    public int getWidth() {
        return width;
    }

    public String getCodecs() {
        return codecs;
    }

    public void setEndOffset(double endOffset) {
        this.endOffset = endOffset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCodecs(String codecs) {
        this.codecs = codecs;
    }

    public double getStartOffset() {
        return startOffset;
    }

    public int getFps() {
        return fps;
    }

    public String getUrl() {
        return url;
    }

    public void setStartOffset(double startOffset) {
        this.startOffset = startOffset;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setQualityLabel(String qualityLabel) {
        this.qualityLabel = qualityLabel;
    }

    public int getItag() {
        return itag;
    }
    
    public String getSignatureCipher() {
        return signatureCipher;
    }

    public void setItag(int itag) {
        this.itag = itag;
    }

    public void setSignatureCipher(String signatureCipher) {
        this.signatureCipher = signatureCipher;
    }


    public int getHeight() {
        return height;
    }

    public String getInitRange() {
        return initRange;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInitRange(String initRange) {
        this.initRange = initRange;
    }

}
