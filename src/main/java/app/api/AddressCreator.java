/*
 * Rebuilds a Payload.Name from a safe-parcel. It reads the object header to find where the object
 * ends, then loops over field headers, storing each known field in a local and recording its id in
 * a set, so the result can tell a missing field from a default one. Field 1 is an int, fields 2 to
 * 7 are strings, and any other id is skipped. Reading must stop exactly at the end offset, or a
 * ParseException is thrown.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class AddressCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String firstText = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Ids seen so far: for a parcel carrying only fields 1 and 4, this ends as {1, 4}, and the
        // strings for 2, 3, 5, 6 and 7 stay null.
        Set<Integer> hashSet = new HashSet<>();
        int version = 0;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;
        String sixthText = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    firstText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(2));
                    break;
                case 3:
                    secondText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                case 4:
                    thirdText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(4));
                    break;
                case 5:
                    fourthText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(5));
                    break;
                case 6:
                    fifthText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(6));
                    break;
                case 7:
                    sixthText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(7));
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Landing past end means a field length overran the object, so the parse fails rather than
        // return partial data.
        if (parcel.dataPosition() == end) {
            return new Payload.Name(hashSet, version, firstText, secondText, thirdText, fourthText, fifthText, sixthText);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Name[size];
    }
}
