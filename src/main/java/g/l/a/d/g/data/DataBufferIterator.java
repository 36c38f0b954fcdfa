package g.l.a.d.g.data;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An implementation of {@link Iterator} that is used to iterate over a {@link DataBuffer}.
 */
public class DataBufferIterator<T> implements Iterator<T> {
    @NonNull
    public final DataBuffer<T> buffer;
    /**
     * Index of the last row returned. It starts at -1 so that the first next() yields row 0.
     */
    public int position;

    /**
     * Creates a new {@code DataBufferIterator} that can iterate over the supplied {@link DataBuffer}
     *
     * @param dataBuffer the {@link DataBuffer} this iterator should iterate over. May not be {@code null}.
     */
    public DataBufferIterator(@NonNull final DataBuffer<T> dataBuffer) {
        this.buffer = Preconditions.checkNotNull(dataBuffer);
        this.position = -1;
    }

    @Override
    public boolean hasNext() {
        // The count is read on every call, so a buffer with count 0 yields nothing. With 3 rows,
        // positions 0, 1 and 2 are returned, and hasNext is false at 2.
        return this.position < this.buffer.getCount() - 1;
    }

    @Override
    @NonNull
    public T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + this.position);
        }
        // Pre-increment: the position moves first, then that row is fetched.
        return this.buffer.get(++this.position);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
