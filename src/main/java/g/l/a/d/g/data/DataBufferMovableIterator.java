package g.l.a.d.g.data;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.NoSuchElementException;

/**
 * An implementation of {@link DataBufferIterator} that returns one and the same reference for every row,
 * moving it to the next row on each call to {@link #next()}. The first element of the {@link DataBuffer}
 * must be a {@link DataBufferRef}.
 */
public class DataBufferMovableIterator<T> extends DataBufferIterator<T> {
    public T currentRef;

    /**
     * Creates a new {@code DataBufferMovableIterator} that can iterate over the supplied {@link DataBuffer}
     *
     * @param dataBuffer the {@link DataBuffer} this iterator should iterate over. May not be {@code null}.
     */
    public DataBufferMovableIterator(@NonNull DataBuffer<T> dataBuffer) {
        super(dataBuffer);
    }

    @Override
    @NonNull
    public T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + this.position);
        }
        ++this.position;
        // Only row 0 comes from buffer.get. Later rows move that same object with setRow, so
        // results returned earlier change as iteration goes on.
        if (this.position == 0) {
            this.currentRef = Preconditions.checkNotNull(this.buffer.get(0));
            // A type that cannot move fails here, on the first next(), not when the iterator is
            // constructed.
            if (!(this.currentRef instanceof DataBufferRef)) {
                final String value = String.valueOf(this.currentRef.getClass());
                throw new IllegalStateException("DataBuffer reference of type " + value + " is not movable");
            }
        } else {
            ((DataBufferRef) Preconditions.checkNotNull(this.currentRef)).setRow(this.position);
        }
        return this.currentRef;
    }
}
