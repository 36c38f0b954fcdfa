/*
 * Stand-in for DiscreteScrollView 1.x (com.yarolegovich:discrete-scrollview), which the registry
 * does not serve. Only the members the app calls: the view itself, found in a layout, and its two
 * scroll listener types. It is a horizontal list without the snapping carousel.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DiscreteScrollView extends RecyclerView {

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Told when a scroll starts and ends, and of each step between two items. */
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                T currentHolder, T newCurrent);
    }

    /** Told of each step of a scroll between two items. */
    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                T currentHolder, T newCurrent);
    }
}
