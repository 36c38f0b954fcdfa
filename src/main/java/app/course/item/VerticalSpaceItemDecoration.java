/*
 * Adds a fixed gap below each RecyclerView row, in pixels, by setting the bottom offset.
 */
package app.course.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class for spacing between the items of Recycler View.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int mVerticalSpaceHeight;

    public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the gap also follows the last item.
        outRect.bottom = mVerticalSpaceHeight;
    }
}
