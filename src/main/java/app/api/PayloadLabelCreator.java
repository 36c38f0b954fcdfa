/*
 * Rebuilds a PayloadDetailsLabel from a safe parcel: three int fields (ids 1, 2 and 4) and one
 * string (id 3) are read in whatever order they arrive, each recording its id, and any other id is
 * skipped. The result is built only when reading ends exactly at the object's declared end.
 */
package app.api;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class PayloadLabelCreator implements android.os.Parcelable.Creator<Payload.PayloadDetails.PayloadDetailsLabel> {
    @Override
    public final Payload.PayloadDetails.PayloadDetailsLabel createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> set = new HashSet<>();
        int field1 = 0;
        int field2 = 0;
        String field3 = null;
        int field4 = 0;
        // Loops up to the end offset returned by validateObjectHeader; a repeated id overwrites
        // the earlier value.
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
                    // If id 3 never appears this stays null and 3 stays out of the set.
                    field3 = SafeParcelReader.createString(parcel, readHeader);
                    set.add(3);
                    break;
                case 4:
                    field4 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(4);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // An overshoot, such as a last field whose declared size crosses the end, throws instead
        // of returning a partly read object.
        if (parcel.dataPosition() == validateObjectHeader) {
            return new Payload.PayloadDetails.PayloadDetailsLabel(set, field1, field2, field3, field4);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + validateObjectHeader, parcel);
    }

    @Override
    public final Payload.PayloadDetails.PayloadDetailsLabel[] newArray(int size) {
        return new Payload.PayloadDetails.PayloadDetailsLabel[size];
    }
}
