/*
 * Rebuilds a Payload.Contact from a safe-parcel, walking field headers until the object's end
 * offset and recording each id it reads in a set passed to the result. Known ids are 1 (version),
 * 3 and 6 (ints), and 4 and 5 (strings). Id 2 is not among them and is skipped like any unknown
 * id. The parse fails if reading ends past the object.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class LabelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String firstText = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel with fields 1, 2 and 4 yields the id set {1, 4}, since skipped ids are not
        // recorded.
        Set<Integer> hashSet = new HashSet<>();
        int version = 0;
        int firstNumber = 0;
        int secondNumber = 0;
        String secondText = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 3:
                    firstNumber = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                case 4:
                    firstText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(4));
                    break;
                case 5:
                    secondText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(5));
                    break;
                case 6:
                    secondNumber = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(6));
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // Arguments run in descending field-id order: the field 5 string, the field 6 int, the
            // field 4 string, then the field 3 int.
            return new Payload.Contact(hashSet, version, secondText, secondNumber, firstText, firstNumber);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Contact[size];
    }
}
