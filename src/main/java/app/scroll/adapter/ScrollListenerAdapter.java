package app.scroll.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

/**
 * Only the five-argument a callback reaches adaptee; the other two callbacks do nothing.
 */
public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.d_2<T> {

  public DiscreteScrollView.c_2<T> adaptee;

  public ScrollListenerAdapter(DiscreteScrollView.c_2<T> adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void a(float currentPosition, int currentIndex, int newIndex, T currentHolder, T newCurrentHolder) {
    adaptee.a(currentPosition, currentIndex, newIndex, currentHolder, newCurrentHolder);
  }

  @Override
  public boolean equals(Object obj) {
    // Wrappers around equal adaptees are equal, so a new wrapper matches an existing one for the
    // same adaptee.
    if (obj instanceof ScrollListenerAdapter) {
      return adaptee.equals(((ScrollListenerAdapter) obj).adaptee);
    } else {
      return super.equals(obj);
    }
  }

  @Override
  public void a(T currentHolder, int adapterPosition) {
    // no op
  }

  @Override
  public void b(T currentHolder, int adapterPosition) {
    // no op
  }
}
