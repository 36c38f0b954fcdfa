/*
 * Rebuilds a PayloadDetailsMeta from a safe parcel by reading three int fields, ids 1 to 3, into
 * locals that default to 0 and recording each id seen. Other ids are skipped using the size in
 * their header, so a parcel carrying extra ids still parses.
 */
package app.api;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class PayloadPairCreator implements android.os.Parcelable.Creator<Payload.PayloadDetails.PayloadDetailsMeta> {
    @Override
    public final Payload.PayloadDetails.PayloadDetailsMeta createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Needed because an int read as 0 and an id that never appeared leave the local with the
        // same value; only the set tells them apart.
        Set<Integer> set = new HashSet<>();
        int field1 = 0;
        int field2 = 0;
        int field3 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(1);
                    break;
                case 2:
                    field2 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(2);
                    break;
                case 3:
                    field3 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(3);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // An exact match with the end position is required; for an end of 140, stopping at 144
        // throws.
        if (parcel.dataPosition() == validateObjectHeader) {
            return new Payload.PayloadDetails.PayloadDetailsMeta(set, field1, field2, field3);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + validateObjectHeader, parcel);
    }

    @Override
    public final Payload.PayloadDetails.PayloadDetailsMeta[] newArray(int size) {
        return new Payload.PayloadDetails.PayloadDetailsMeta[size];
    }
}
