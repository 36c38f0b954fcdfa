/*
 * Keeps a map as one ArrayList of Entry objects sorted by key, so every lookup, insert and removal
 * first finds a position by binary search in indexOf. put replaces the value in place when the key
 * is found, and otherwise inserts a new Entry at the insertion point that indexOf encodes, which
 * keeps the list sorted. entryAt and removeAt address entries by their sorted position.
 */
package app.collect;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * A map whose entries sit in one list sorted by key; lookups are binary searches. Keys must be
 * Comparable to each other; a null key throws NullPointerException.
 */
public class ArrayMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {

  /**
   * Sorted ascending by key with no duplicate keys; put is what keeps this order, so anything that
   * writes to the list directly must keep it too.
   */
  public final ArrayList<Entry> entries = new ArrayList<>();

  /** An entry of the map; setValue writes through to the map. */
  public final class Entry implements Map.Entry<K, V> {
    public final K key;
    public V value;

    public Entry(K key, V value) {
      this.key = key;
      this.value = value;
    }

    @Override
    public K getKey() {
      return key;
    }

    @Override
    public V getValue() {
      return value;
    }

    @Override
    public V setValue(V value) {
      // The map stores this Entry object itself, so changing the field here is the map's update;
      // put relies on it to replace a value and return the old one.
      V old = this.value;
      this.value = value;
      return old;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof Map.Entry)) {
        return false;
      }
      Map.Entry<?, ?> other = (Map.Entry<?, ?>) o;
      return key.equals(other.getKey()) && (value == null ? other.getValue() == null : value.equals(other.getValue()));
    }

    @Override
    public int hashCode() {
      // XORs the key and value hashes, with 0 for a null value, as the Map.Entry contract asks, so
      // an entry hashes like an equal entry of any other map.
      return key.hashCode() ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
      return key + "=" + value;
    }
  }

  /**
   * Index of the key when present, else -(insertion point) - 1.
   */
  @SuppressWarnings("unchecked")
  public int indexOf(Object key) {
    K k = (K) key;
    int low = 0;
    int high = entries.size() - 1;
    while (low <= high) {
      // The unsigned shift halves the sum correctly even if low + high passes Integer.MAX_VALUE.
      int mid = (low + high) >>> 1;
      int cmp = entries.get(mid).key.compareTo(k);
      if (cmp < 0) {
        low = mid + 1;
      } else if (cmp > 0) {
        high = mid - 1;
      } else {
        return mid;
      }
    }
    // When the key is absent, with keys [b, d, f] and key e, low ends at 2, so this returns -3,
    // and put turns that back into insertion index 2.
    return -(low + 1);
  }

  @Override
  public int size() {
    return entries.size();
  }

  @Override
  public boolean containsKey(Object key) {
    return indexOf(key) >= 0;
  }

  @Override
  public V get(Object key) {
    int index = indexOf(key);
    return index >= 0 ? entries.get(index).value : null;
  }

  @Override
  public V put(K key, V value) {
    int index = indexOf(key);
    if (index >= 0) {
      return entries.get(index).setValue(value);
    }
    entries.add(-(index + 1), new Entry(key, value));
    return null;
  }

  @Override
  public V remove(Object key) {
    int index = indexOf(key);
    return index >= 0 ? removeAt(index) : null;
  }

  @Override
  public void clear() {
    entries.clear();
  }

  public Entry entryAt(int index) {
    return entries.get(index);
  }

  public V removeAt(int index) {
    return entries.remove(index).value;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Set<Map.Entry<K, V>> entrySet() {
    return new MapEntrySet(this, null);
  }
}
