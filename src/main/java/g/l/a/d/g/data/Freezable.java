package g.l.a.d.g.data;

import androidx.annotation.RecentlyNonNull;

/**
 * Exposes a non-null value and whether the object is open.
 */
public interface Freezable<T> {
    @RecentlyNonNull
    T getValue();

    boolean isOpen();
}
