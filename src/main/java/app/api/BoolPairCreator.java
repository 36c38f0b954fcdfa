package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public final class BoolPairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean flag = false;
        int end = g.l.a.d.g.r.x.b.b(parcel);
        Set<Integer> hashSet = new HashSet<>();
        String text = null;
        int version = 0;
        // Known ids 1 to 3 are recorded in hashSet; absent ones keep 0, false or null. Other ids
        // go to the default branch and are not recorded.
        while (parcel.dataPosition() < end) {
            int header = g.l.a.d.g.r.x.b.a(parcel);
            switch (g.l.a.d.g.r.x.b.a(header)) {
                case 1:
                    version = g.l.a.d.g.r.x.b.a_8(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    flag = g.l.a.d.g.r.x.b.a_31(parcel, header);
                    hashSet.add(Integer.valueOf(2));
                    break;
                case 3:
                    text = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                default:
                    g.l.a.d.g.r.x.b.b_5(parcel, header);
                    break;
            }
        }
        // Anything but an exact stop at end throws, naming end in the message.
        if (parcel.dataPosition() == end) {
            return new Payload.Flags(hashSet, version, flag, text);
        }
        throw new g.l.a.d.g.r.x.b.a("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Flags[size];
    }
}
