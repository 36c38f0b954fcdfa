/*
 * Rebuilds a PayloadDetails from a safe parcel, reading two ints (ids 1 and 4) directly and
 * handing ids 2 and 3 to the PayloadDetailsMeta and PayloadDetailsLabel creators, which each parse
 * a nested object. Recorded ids go to the constructor with the values, and unknown ids are
 * skipped.
 */
package app.api;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class PayloadWrapperCreator implements android.os.Parcelable.Creator<Payload.PayloadDetails> {
    @Override
    public final Payload.PayloadDetails createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> set = new HashSet<>();
        int field1 = 0;
        // Stays null when id 2 never appears; the constructor then receives null with 2 absent
        // from the set.
        Payload.PayloadDetails.PayloadDetailsMeta header = null;
        Payload.PayloadDetails.PayloadDetailsLabel version = null;
        int field4 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                field1 = SafeParcelReader.readInt(parcel, readHeader);
                set.add(1);
            } else if (fieldId == 2) {
                // The nested read starts at this field's data, and afterwards the position sits at
                // the end of that field, so the outer loop continues with the next header.
                header = SafeParcelReader.createParcelable(parcel, readHeader, Payload.PayloadDetails.PayloadDetailsMeta.CREATOR);
                set.add(2);
            } else if (fieldId == 3) {
                version = SafeParcelReader.createParcelable(parcel, readHeader, Payload.PayloadDetails.PayloadDetailsLabel.CREATOR);
                set.add(3);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                field4 = SafeParcelReader.readInt(parcel, readHeader);
                set.add(4);
            }
        }
        if (parcel.dataPosition() == validateObjectHeader) {
            return new Payload.PayloadDetails(set, field1, header, version, field4);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + validateObjectHeader, parcel);
    }

    @Override
    public final Payload.PayloadDetails[] newArray(int size) {
        return new Payload.PayloadDetails[size];
    }
}
