/*
 * Rebuilds a DataHolder from a SafeParcel-formatted Parcel. It reads the object header to find
 * where the object ends, then reads each field header and dispatches on its id: 1 is column names,
 * 2 cursor windows, 3 status code, 4 metadata bundle and 1000 version code. Fields that never
 * appear keep their null or zero starting values.
 */
package g.l.a.d.g.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel offset just past this object, so the loop stops there and leaves any
        // later data in the parcel unread.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        CursorWindow[] windows = null;
        String[] columns = null;
        Bundle metadata = null;
        int statusCode = 0;
        int versionCode = 0;
        // Reads the fields by id; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    columns = SafeParcelReader.createStringArray(parcel, header);
                    break;
                }
                case 2: {
                    windows = SafeParcelReader.createTypedArray(parcel, header, CursorWindow.CREATOR);
                    break;
                }
                case 3: {
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 4: {
                    metadata = SafeParcelReader.createBundle(parcel, header);
                    break;
                }
                case 1000: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
            }
        }
        // Fails if the fields did not finish exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        final DataHolder dataHolder = new DataHolder(columns, windows, statusCode, metadata);
        dataHolder.zaca();
        return dataHolder;
    }

    /**
     * Typed array so that Parcelable arrays of holders can be created.
     */
    @Override
    public final Object[] newArray(final int n) {
        return new DataHolder[n];
    }
}
