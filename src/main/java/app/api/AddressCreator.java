package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public final class AddressCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String firstText = null;
        int end = g.l.a.d.g.r.x.b.b(parcel);
        Set<Integer> hashSet = new HashSet<>();
        int version = 0;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;
        String sixthText = null;
        // Id 1 is the int version; ids 2 to 7 map in order to the six strings. Each hit is
        // recorded in hashSet, so a string never sent stays null and its id is missing from the
        // set.
        while (parcel.dataPosition() < end) {
            int header = g.l.a.d.g.r.x.b.a(parcel);
            switch (g.l.a.d.g.r.x.b.a(header)) {
                case 1:
                    version = g.l.a.d.g.r.x.b.a_8(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    firstText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(2));
                    break;
                case 3:
                    secondText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                case 4:
                    thirdText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(4));
                    break;
                case 5:
                    fourthText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(5));
                    break;
                case 6:
                    fifthText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(6));
                    break;
                case 7:
                    sixthText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(7));
                    break;
                // Unlisted ids are neither stored nor recorded.
                default:
                    g.l.a.d.g.r.x.b.b_5(parcel, header);
                    break;
            }
        }
        // The constructor takes the strings in id order; ending anywhere but end throws.
        if (parcel.dataPosition() == end) {
            return new Payload.Name(hashSet, version, firstText, secondText, thirdText, fourthText, fifthText, sixthText);
        }
        throw new g.l.a.d.g.r.x.b.a("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Name[size];
    }
}
