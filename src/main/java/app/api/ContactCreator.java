/*
 * Rebuilds a Payload.Details from a safe-parcel, reading field headers in a loop until the
 * object's end offset and skipping unknown ids. Field 1 is the int version, fields 2 to 6, 8 and 9
 * are strings, field 7 is a boolean and field 10 an int. Every id read is added to a set handed to
 * the result alongside the values. The end check afterwards rejects any parse that ran past the
 * object.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class ContactCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Locals are named by order of appearance, not by field id: firstText is field 2 through
        // fifthText field 6, then sixthText is field 8 and seventhText field 9.
        String firstText = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> hashSet = new HashSet<>();
        int version = 0;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;
        String sixthText = null;
        String seventhText = null;
        boolean flag = false;
        // Fields never present keep these defaults (null, false, 0); the id set is what marks them
        // absent.
        int number = 0;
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
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    hashSet.add(Integer.valueOf(7));
                    break;
                case 8:
                    sixthText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(8));
                    break;
                case 9:
                    seventhText = SafeParcelReader.createString(parcel, header);
                    hashSet.add(Integer.valueOf(9));
                    break;
                case 10:
                    number = SafeParcelReader.readInt(parcel, header);
                    hashSet.add(Integer.valueOf(10));
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // Arguments follow field-id order 2 to 10, so the boolean from field 7 sits between
            // the field 6 and field 8 strings.
            return new Payload.Details(hashSet, version, firstText, secondText, thirdText, fourthText, fifthText, flag, sixthText, seventhText, number);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Details[size];
    }
}
