package g.l.a.d.g.data;

import android.database.CharArrayBuffer;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A reference that points to a row within a {@link DataHolder}. The row it points to can be moved
 * with {@link #setRow(int)}.
 */
public class DataBufferRef {
    @NonNull
    public final DataHolder dataHolder;
    /**
     * Index of the window that holds row. setRow keeps it in step with row, and every getter
     * passes both values.
     */
    public int rowWindowOffset;
    public int row;

    /**
     * Creates a DataBufferRef that points to the nth row in the {@link DataHolder}.
     *
     * @param dataHolder a {@link DataHolder} that contains some rows. May not be {@code null}.
     * @param row the position to point to.
     */
    public DataBufferRef(@NonNull final DataHolder dataHolder, final int row) {
        // The holder is fixed for the life of the reference; only the row moves.
        this.dataHolder = Preconditions.checkNotNull(dataHolder);
        this.setRow(row);
    }

    /**
     * @return the double value for the row
     */
    public double getDouble(@NonNull final String s) {
        return this.dataHolder.zab(s, this.row, this.rowWindowOffset);
    }

    /**
     * @return the float value for the row
     */
    public float getFloat(@NonNull final String s) {
        return this.dataHolder.zaa(s, this.row, this.rowWindowOffset);
    }

    /**
     * @return the row this {@code DataBufferRef} is currently pointing to
     */
    public int getRow() {
        return this.row;
    }

    /**
     * @return the int value for the row
     */
    public int getInteger(@NonNull final String s) {
        return this.dataHolder.getInteger(s, this.row, this.rowWindowOffset);
    }

    /**
     * @return the long value for the row
     */
    public long getLong(@NonNull final String s) {
        return this.dataHolder.getLong(s, this.row, this.rowWindowOffset);
    }

    /**
     * @return the uri value for the row
     */
    @Nullable
    public Uri getUri(@NonNull final String s) {
        // A null column value maps to null instead of being passed to Uri.parse.
        final String value = this.dataHolder.getString(s, this.row, this.rowWindowOffset);
        if (value == null) {
            return null;
        }
        return Uri.parse(value);
    }

    /**
     * @return the string value for the row
     */
    @NonNull
    public String getString(@NonNull final String s) {
        return this.dataHolder.getString(s, this.row, this.rowWindowOffset);
    }

    /**
     * Rows outside 0 to getCount() - 1 are rejected before any field changes, so a failed call
     * leaves the old row in place. With 5 rows, 4 is accepted and 5 is rejected.
     */
    public final void setRow(int row) {
        final boolean inRange = row >= 0 && row < this.dataHolder.getCount();
        Preconditions.checkArgument(inRange);
        this.row = row;
        // The window offset is recomputed from the new row, so row and offset always describe the
        // same position.
        this.rowWindowOffset = this.dataHolder.getWindowIndex(this.row);
    }

    /**
     * Stores the string value for the row into the supplied buffer
     */
    public void copyToBuffer(@NonNull final String s, @NonNull final CharArrayBuffer charArrayBuffer) {
        this.dataHolder.zaa(s, this.row, this.rowWindowOffset, charArrayBuffer);
    }

    public boolean isNull(@NonNull final String s) {
        return this.dataHolder.hasNull(s, this.row, this.rowWindowOffset);
    }

    @NonNull
    public byte[] getByteArray(@NonNull final String s) {
        return this.dataHolder.getByteArray(s, this.row, this.rowWindowOffset);
    }

    public boolean isOpen() {
        return !this.dataHolder.isClosed();
    }

    /**
     * @param column the column name to check for
     * @return whether the data has a column with the specified name
     */
    public boolean hasColumn(@NonNull String column) {
        return this.dataHolder.hasColumn(column);
    }

    public boolean hasNull(@NonNull String column) {
        return this.dataHolder.hasNull(column, this.row, this.rowWindowOffset);
    }

    /**
     * Holders are compared by identity, so the same row in two different holders is not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof DataBufferRef) {
            final DataBufferRef dataBufferRef = (DataBufferRef)o;
            return Objects.equal(dataBufferRef.row, this.row) && Objects.equal(dataBufferRef.rowWindowOffset, this.rowWindowOffset) && dataBufferRef.dataHolder == this.dataHolder;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two consistent.
        return Objects.hashCode(this.row, this.rowWindowOffset, this.dataHolder);
    }
}
