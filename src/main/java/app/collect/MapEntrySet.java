/*
 * Presents the entries of an ArrayMap as a Set, forwarding size and clear to the map and iterating
 * with EntryIterator. Add and remove write through to the map.
 */
package app.collect;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet extends AbstractSet {

  public final ArrayMap map;

  public MapEntrySet(ArrayMap map, MapAccessMarker marker) {
    this.map = map;
  }

  @Override
  public final int size() {
    return map.size();
  }

  @Override
  public final void clear() {
    map.clear();
  }

  @Override
  public final Iterator<Map.Entry> iterator() {
    return new EntryIterator(map, null);
  }

  @Override
  public final boolean contains(Object o) {
    Map.Entry entry = (Map.Entry) o;
    Object key = entry.getKey();
    Object value = map.get(key);
    Object entryValue = entry.getValue();
    // True when the stored value is the same reference as the entry's value or equals it; an entry
    // with a null value matches whenever map.get returns null for its key.
    return value != entryValue && (value == null || !value.equals(entryValue)) ? false : true;
  }

  @Override
  public final boolean add(Object e) {
        Map.Entry entry = (Map.Entry) e;
        if (contains(entry)) {
            return false;
        }
        // Keys must be Comparable, or this cast throws.
        map.put((Comparable) entry.getKey(), entry.getValue());
        return true;
    }

  @Override
  public final boolean remove(Object o) {
        Map.Entry entry = (Map.Entry) o;
        if (!contains(entry)) {
            return false;
        }
        // Only reached if the key currently maps to the entry's value: with {a=1}, removing entry
        // a=2 returns false and leaves the map alone.
        map.remove(entry.getKey());
        return true;
    }
}
