package app.common.base.util.media.player.extractor;

/**
 * Why the streams of a YouTube video could not be read.
 */
public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
