/*
 * Contract for a row-indexed buffer that can be counted, read by position, iterated and released;
 * close and release both end its use of the underlying data.
 */
package g.l.a.d.g.data;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Releasable;

import java.io.Closeable;
import java.util.Iterator;

public interface DataBuffer<T> extends Releasable, Closeable, Iterable<T> {
    @Override
    void close();

    int getCount();

    @Nullable
    Bundle getMetadata();

    @NonNull
    T get(int position);

    @Deprecated
    boolean isClosed();

    @Override
    @NonNull
    Iterator<T> iterator();

    @NonNull
    Iterator<T> newIterator();

    @Override
    void release();
}
