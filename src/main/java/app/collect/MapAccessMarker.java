package app.collect;

/**
 * Marker type of the extra constructor argument of MapEntrySet and EntryIterator; callers pass
 * null.
 */
public final class MapAccessMarker {
  private MapAccessMarker() {
  }
}
