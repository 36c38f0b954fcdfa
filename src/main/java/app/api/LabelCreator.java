package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public final class LabelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String firstText = null;
        int end = g.l.a.d.g.r.x.b.b(parcel);
        Set<Integer> hashSet = new HashSet<>();
        int version = 0;
        int firstNumber = 0;
        int secondNumber = 0;
        String secondText = null;
        // No case exists for id 2, so it falls to the default branch and is never recorded in
        // hashSet.
        while (parcel.dataPosition() < end) {
            int header = g.l.a.d.g.r.x.b.a(parcel);
            switch (g.l.a.d.g.r.x.b.a(header)) {
                case 1:
                    version = g.l.a.d.g.r.x.b.a_8(parcel, header);
                    hashSet.add(Integer.valueOf(1));
                    break;
                case 3:
                    firstNumber = g.l.a.d.g.r.x.b.a_8(parcel, header);
                    hashSet.add(Integer.valueOf(3));
                    break;
                case 4:
                    firstText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(4));
                    break;
                case 5:
                    secondText = g.l.a.d.g.r.x.b.a_24(parcel, header);
                    hashSet.add(Integer.valueOf(5));
                    break;
                case 6:
                    secondNumber = g.l.a.d.g.r.x.b.a_8(parcel, header);
                    hashSet.add(Integer.valueOf(6));
                    break;
                default:
                    g.l.a.d.g.r.x.b.b_5(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // Constructor order is not id order: secondText (5), secondNumber (6), firstText (4),
            // firstNumber (3). Keep this order when adding fields.
            return new Payload.Contact(hashSet, version, secondText, secondNumber, firstText, firstNumber);
        }
        throw new g.l.a.d.g.r.x.b.a("Overread allowed size end=" + end, parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Payload.Contact[size];
    }
}
