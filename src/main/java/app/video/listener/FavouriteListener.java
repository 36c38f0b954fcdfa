package app.video.listener;

/**
 * Told when a video row's favourite state changes: the row's position and the new state,
 * "1" for a favourite and "0" otherwise.
 */
public interface FavouriteListener {

    void onFavouriteChanged(int position, String status);
}
