/*
 * Base for buffers that read rows from a possibly null DataHolder: subclasses supply
 * get(position), and every other method delegates to the holder. A null holder acts as an empty,
 * closed buffer, with count 0, no metadata and a release that does nothing.
 */
package g.l.a.d.g.data;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.data.DataHolder;

import java.util.Iterator;

public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {

    @Nullable
    public final DataHolder holder;

    public AbstractDataBuffer(@Nullable final DataHolder holder) {
        this.holder = holder;
    }

    /**
     * Closing and releasing are the same action, and both close the holder.
     */
    @Override
    public final void close() {
        this.release();
    }

    @Override
    @Nullable
    public Bundle getMetadata() {
        final DataHolder holder = this.holder;
        if (holder == null) {
            return null;
        }
        return holder.getMetadata();
    }

    @Override
    public int getCount() {
        final DataHolder holder = this.holder;
        if (holder == null) {
            return 0;
        }
        return holder.getCount();
    }

    @Override
    @Deprecated
    public boolean isClosed() {
        final DataHolder holder = this.holder;
        return holder == null || holder.isClosed();
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return new DataBufferIterator<T>(this);
    }

    @Override
    @NonNull
    public abstract T get(final int position);

    /**
     * Unlike iterator(), which calls get for each row, this iterator reuses the first element and
     * moves it row by row, so that element must be a DataBufferRef.
     */
    @Override
    @NonNull
    public Iterator<T> newIterator() {
        return new DataBufferMovableIterator<T>(this);
    }

    @Override
    public void release() {
        final DataHolder holder = this.holder;
        if (holder != null) {
            holder.close();
        }
    }
}
