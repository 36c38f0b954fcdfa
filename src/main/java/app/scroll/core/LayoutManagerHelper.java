package app.scroll.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A helper that serves as proxy to dealing with the layout manager
 */
public class LayoutManagerHelper {
  /**
   * Every method forwards to this field or to the recycler passed in, so a null layout manager
   * throws NullPointerException on first use.
   */
  public RecyclerView.LayoutManager layoutManager;

  public LayoutManagerHelper(final RecyclerView.LayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  public int getChildCount() {
    return layoutManager.b();
  }

  public int getDecoratedHeight(final View view) {
    // The cast throws ClassCastException when a child's layout params are not MarginLayoutParams;
    // top and bottom margins are added to the value from d.
    final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    return layoutManager.d(view) + margins.topMargin + margins.bottomMargin;
  }

  public View getChildAt(final int index) {
    return layoutManager.b(index);
  }

  public View getViewForPosition(final int position, final RecyclerView.Recycler recycler) {
    // The view from the recycler goes to b_5 and then to b with 0, 0, and only then is returned.
    final View view = recycler.b(position);
    layoutManager.b_5(view);
    layoutManager.b(view, 0, 0);
    return view;
  }

  public void removeAllViews() {
    layoutManager.a_12();
  }

  public void removeChildAt(final int index) {
    layoutManager.b_4(index);
  }

  public void removeView(final View view) {
    layoutManager.c_6(view);
  }

  public void layoutDecorated(final View child, final int left, final int top, final int right, final int bottom) {
    layoutManager.b(child, left, top, right, bottom);
  }

  public void removeAndRecycleView(final View view, final RecyclerView.Recycler recycler) {
    layoutManager.a(view, recycler);
  }

  public void scrapAttachedViews(final RecyclerView.Recycler recycler) {
    layoutManager.a(recycler);
  }

  public void prepareState(final RecyclerView.y state) {
    layoutManager.b(state);
  }

  public int getWidth() {
    return layoutManager.c();
  }

  public int getDecoratedWidth(final View view) {
    // Same cast rule as getDecoratedHeight; here the left and right margins are added.
    final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    return layoutManager.e(view) + margins.leftMargin + margins.rightMargin;
  }

  public void requestLayout() {
    layoutManager.b_3();
  }

  public void scrollToPosition(final int position) {
    layoutManager.c(position);
  }

  public void attachView(final View view) {
    layoutManager.d_6(view);
  }

  public void recycleView(final View view, final RecyclerView.Recycler recycler) {
    // This call goes to the recycler directly, not through the layout manager.
    recycler.b(view);
  }

  public void removeAndRecycleAllViews(final RecyclerView.Recycler recycler) {
    layoutManager.b(recycler);
  }

  public int getHeight() {
    return layoutManager.e();
  }

  public int getPosition(final View view) {
    return layoutManager.j(view);
  }

  public int getPaddingBottom() {
    return layoutManager.o();
  }
}
