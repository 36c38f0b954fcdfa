/*
 * Thin wrapper that forwards child access, measurement, layout, removal and recycling calls to one
 * RecyclerView.LayoutManager, adding margins to decorated sizes and combining fetch, add and
 * measure into a single step.
 */
package app.scroll.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A helper that serves as proxy to dealing with the layout manager
 */
public class LayoutManagerHelper {
  /**
   * Public and replaceable; every method reads it on each call, so a null value fails with
   * NullPointerException at the first use.
   */
  public RecyclerView.LayoutManager layoutManager;

  public LayoutManagerHelper(final RecyclerView.LayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  public int getChildCount() {
    return layoutManager.getChildCount();
  }

  public int getDecoratedHeight(final View view) {
    // The cast throws ClassCastException when a child's layout params are not MarginLayoutParams;
    // top and bottom margins are added to the decorated measured height.
    final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // For example, a decorated measured height of 100 with margins 8 and 4 returns 112.
    return layoutManager.getDecoratedMeasuredHeight(view) + margins.topMargin + margins.bottomMargin;
  }

  public View getChildAt(final int index) {
    return layoutManager.getChildAt(index);
  }

  public View getViewForPosition(final int position, final RecyclerView.Recycler recycler) {
    // The view from the recycler is added, then measured with no extra space used, and only then
    // returned.
    final View view = recycler.getViewForPosition(position);
    layoutManager.addView(view);
    layoutManager.measureChildWithMargins(view, 0, 0);
    return view;
  }

  public void removeAllViews() {
    layoutManager.removeAllViews();
  }

  /**
   * The index counts currently attached children, not adapter positions; use getPosition to map a
   * child to its adapter position.
   */
  public void removeChildAt(final int index) {
    layoutManager.removeViewAt(index);
  }

  public void removeView(final View view) {
    layoutManager.removeView(view);
  }

  /**
   * The bounds include the child's margins; the layout manager subtracts margins and decorations
   * before placing the view.
   */
  public void layoutDecorated(final View child, final int left, final int top, final int right, final int bottom) {
    layoutManager.layoutDecoratedWithMargins(child, left, top, right, bottom);
  }

  public void removeAndRecycleView(final View view, final RecyclerView.Recycler recycler) {
    layoutManager.removeAndRecycleView(view, recycler);
  }

  public void scrapAttachedViews(final RecyclerView.Recycler recycler) {
    // All attached children are detached into the recycler's scrap, so the next layout pass can
    // reuse them cheaply.
    layoutManager.detachAndScrapAttachedViews(recycler);
  }

  /**
   * This forwards to onLayoutCompleted, the layout manager's end-of-layout callback for the given
   * state.
   */
  public void prepareState(final RecyclerView.State state) {
    layoutManager.onLayoutCompleted(state);
  }

  public int getWidth() {
    return layoutManager.getWidth();
  }

  /**
   * Horizontal counterpart of getDecoratedHeight, with the same cast and failure case; a width of
   * 200 with margins 10 and 10 returns 220.
   */
  public int getDecoratedWidth(final View view) {
    final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    return layoutManager.getDecoratedMeasuredWidth(view) + margins.leftMargin + margins.rightMargin;
  }

  public void requestLayout() {
    layoutManager.requestLayout();
  }

  public void scrollToPosition(final int position) {
    layoutManager.scrollToPosition(position);
  }

  /**
   * Reattaches a view that was detached earlier, rather than taking the full add path.
   */
  public void attachView(final View view) {
    layoutManager.attachView(view);
  }

  /**
   * Goes straight to the recycler, so the view must already be removed or detached from the layout
   * manager, unlike in removeAndRecycleView.
   */
  public void recycleView(final View view, final RecyclerView.Recycler recycler) {
    recycler.recycleView(view);
  }

  public void removeAndRecycleAllViews(final RecyclerView.Recycler recycler) {
    layoutManager.removeAndRecycleAllViews(recycler);
  }

  public int getHeight() {
    return layoutManager.getHeight();
  }

  public int getPosition(final View view) {
    return layoutManager.getPosition(view);
  }

  public int getPaddingBottom() {
    return layoutManager.getPaddingBottom();
  }
}
