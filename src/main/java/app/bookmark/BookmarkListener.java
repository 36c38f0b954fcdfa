/*
 * Callback pair for selecting or deleting a Bookmark.
 */
package app.bookmark;

import com.LorriZa.main.app.Model.Bookmark;

public interface BookmarkListener {
    void onBookmarkSelected(Bookmark bookmark);

    void onBookmarkDeleted(Bookmark bookmark);
}
