package app.common.base.util.media.player.extractor.model;

import app.youtube.format.StreamingData;

/**
 * The player response of a YouTube watch page: the streams it offers.
 */
public class YouTubePlayer {

    public StreamingData streamingData;

    public YouTubePlayer(StreamingData streamingData) {
        this.streamingData = streamingData;
    }

    public StreamingData getStreamingData() {
        return streamingData;
    }
}
