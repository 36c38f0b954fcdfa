package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public final class PairCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String text = null;
        int end = g.l.a.d.g.r.x.b.b(parcel);
        Set<Integer> hashSet = new HashSet<>();
        int version = 0;
        // Reads fields until the position reaches end; each known id is recorded in hashSet, so
        // absent fields, left null or 0, can be told apart.
        while (parcel.dataPosition() < end) {
            int header = g.l.a.d.g.r.x.b.a(parcel);
            switch (g.l.a.d.g.r.x.b.a(header)) {
                case 1:
                    version = g.l.a.d.g.r.x.b.a_8(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 2:
                    text = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(2));
                    break;
                default:
                    g.l.a.d.g.r.x.b.b_5(parcel, header);
                    break;
            }
        }
        // Position must land exactly on end; otherwise the parse overran and throws.
        if (parcel.dataPosition() == end) {
            return new Payload.Image(hashSet, version, text);
        }
        throw new g.l.a.d.g.r.x.b.a("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Image[size];
    }
}
