package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Walks the entries of an ArrayMap in key order. remove() takes the last returned entry out of
 * the map itself.
 */
public final class EntryIterator implements Iterator<Map.Entry> {

  public final ArrayMap map;
  public int next = 0;
  public boolean canRemove = false;

  public EntryIterator(ArrayMap map, MapAccessMarker marker) {
    this.map = map;
  }

  @Override
  public boolean hasNext() {
    return next < map.size();
  }

  @Override
  public Map.Entry next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    canRemove = true;
    return map.entryAt(next++);
  }

  @Override
  public void remove() {
    if (!canRemove) {
      throw new IllegalStateException("remove() without next()");
    }
    canRemove = false;
    map.removeAt(--next);
  }
}
