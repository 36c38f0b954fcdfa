/*
 * Rebuilds a PayloadMeta from a safe parcel: int fields with ids 1, 2 and 3 are stored and their
 * ids recorded, other ids are skipped, and the object is returned only if reading stops exactly at
 * the declared end.
 */
package app.api;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class PayloadPartCreator implements android.os.Parcelable.Creator<Payload.PayloadMeta> {
    @Override
    public final Payload.PayloadMeta createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> set = new HashSet<>();
        int field1 = 0;
        int field2 = 0;
        int field3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                field1 = SafeParcelReader.readInt(parcel, readHeader);
                set.add(1);
            } else if (fieldId == 2) {
                field2 = SafeParcelReader.readInt(parcel, readHeader);
                set.add(2);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                field3 = SafeParcelReader.readInt(parcel, readHeader);
                set.add(3);
            }
        }
        if (parcel.dataPosition() == validateObjectHeader) {
            return new Payload.PayloadMeta(set, field1, field2, field3);
        }
        // Thrown when the last read crossed the declared end.
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + validateObjectHeader, parcel);
    }

    @Override
    public final Payload.PayloadMeta[] newArray(int size) {
        return new Payload.PayloadMeta[size];
    }
}
