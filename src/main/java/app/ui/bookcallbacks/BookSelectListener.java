/*
 * Callback that receives a selected book with its position and category.
 */
package app.ui.bookcallbacks;

import com.LorriZa.main.app.Model.Book_Data;

public interface BookSelectListener {
    void onBookSelected(String position,String category, Book_Data bookData);
}
