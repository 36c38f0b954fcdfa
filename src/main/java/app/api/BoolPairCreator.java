/*
 * Rebuilds a Payload.Flags from a safe-parcel by walking its field headers up to the object's end:
 * field 1 is the int version, field 2 a boolean and field 3 a string, and other ids are skipped.
 * Each id read is added to a set passed to the result, so an absent field 2 (left false) can be
 * told from an explicit false.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class BoolPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean flag = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> hashSet = new HashSet<>();
        String text = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    hashSet.add(Integer.valueOf(2));
                    break;
                case 3:
                    text = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            return new Payload.Flags(hashSet, version, flag, text);
        }
        // Reached when reading ended beyond the header's end offset; no object is returned in that
        // case.
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Flags[size];
    }
}
