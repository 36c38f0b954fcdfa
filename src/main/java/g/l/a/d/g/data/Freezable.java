/*
 * Exposes a non-null value and whether its source is open.
 */
package g.l.a.d.g.data;

import androidx.annotation.NonNull;

public interface Freezable<T> {
    @NonNull
    T getValue();

    boolean isOpen();
}
