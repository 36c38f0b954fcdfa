package standin.server;

import com.google.gson.JsonElement;

/**
 * Part of the stand-in backend: the daily dose's videos. Its data (seed-nordenix.json): the videos
 * of the doses ("nordenix_dose_videos"), study videos tagged with the menu entry's dose_id, so the
 * video list of StudyEndpoints answers a dose's video tile (dose_id) and its favourites, likes and
 * views reach them like any other video.
 */
final class NordeNixEndpoints {

    private NordeNixEndpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();
        for (JsonElement video : store.list("nordenix_dose_videos")) {
            store.list("study_videos").add(video.deepCopy());
        }
    }
}
