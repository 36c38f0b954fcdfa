/*
 * Stores SafeParcelable objects in a DataHolder, one per row, as bytes in a single column named
 * "data". Writers start from getFieldDescriptor and add each object with addToBuilder, which
 * marshals it to bytes, and get reverses this for one row with the supplied Parcelable.Creator.
 */
package g.l.a.d.g.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public class ParcelableDataBuffer<T extends SafeParcelable> extends AbstractDataBuffer<T> {
    public static final String[] CREATOR_FIELDS = {"data"};
    public final Parcelable.Creator<T> creator;

    public ParcelableDataBuffer(@NonNull final DataHolder dataHolder, @NonNull final Parcelable.Creator<T> creator) {
        super(dataHolder);
        this.creator = creator;
    }

    @NonNull
    public static DataHolder.Builder getFieldDescriptor() {
        return DataHolder.builder(ParcelableDataBuffer.CREATOR_FIELDS);
    }

    public static <T extends SafeParcelable> void addToBuilder(@NonNull DataHolder.Builder builder, @NonNull T t) {
        final Parcel obtain = Parcel.obtain();
        t.writeToParcel(obtain, 0);
        final ContentValues contentValues = new ContentValues();
        // The key must match CREATOR_FIELDS so that get can read it back.
        contentValues.put("data", obtain.marshall());
        builder.withRow(contentValues);
        obtain.recycle();
    }

    @Override
    @NonNull
    public T get(final int n) {
        final DataHolder holder = Preconditions.checkNotNull(this.holder);
        // getWindowIndex picks the CursorWindow that holds row n. The null-holder check above
        // throws here rather than treating the buffer as empty.
        final byte[] bytes = holder.getByteArray("data", n, holder.getWindowIndex(n));
        final Parcel obtain = Parcel.obtain();
        obtain.unmarshall(bytes, 0, bytes.length);
        // Rewind, because unmarshall leaves the position at the end and the creator must read from
        // the start.
        obtain.setDataPosition(0);
        final SafeParcelable item = this.creator.createFromParcel(obtain);
        obtain.recycle();
        return (T)item;
    }
}
