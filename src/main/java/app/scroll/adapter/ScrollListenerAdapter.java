/*
 * Wraps a DiscreteScrollView.ScrollListener so it can be registered where a
 * ScrollStateChangeListener is expected, passing each scroll progress call on unchanged.
 */
package app.scroll.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Only the onScroll callback reaches adaptee; the other two callbacks do nothing.
 */
public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

  /**
   * Public and reassignable; a null value makes both onScroll and equals throw
   * NullPointerException.
   */
  public DiscreteScrollView.ScrollListener<T> adaptee;

  public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void onScroll(float currentPosition, int currentIndex, int newIndex, T currentHolder, T newCurrentHolder) {
    adaptee.onScroll(currentPosition, currentIndex, newIndex, currentHolder, newCurrentHolder);
  }

  /**
   * Two adapters are equal when they wrap equal listeners, so a fresh wrapper built around the
   * same listener matches one created earlier.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ScrollListenerAdapter) {
      return adaptee.equals(((ScrollListenerAdapter) obj).adaptee);
    } else {
      // Since the superclass is Object, any other argument is compared by identity.
      return super.equals(obj);
    }
  }

  @Override
  public void onScrollStart(T currentHolder, int adapterPosition) {
    // no op
  }

  @Override
  public void onScrollEnd(T currentHolder, int adapterPosition) {
    // no op
  }
}
