/*
 * Rebuilds a PlusSession from a safe-parcel. createFromParcel reads the object header to find
 * where its data ends, then reads one field header at a time. It routes each value by field id
 * into a local variable and skips ids it doesn't know. At the end it checks that reading stopped
 * at the right place and passes every value to the PlusSession constructor. Fields missing from
 * the parcel stay null, or 0 for the int.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;


/**
 * Reads {@link PlusSession} from a parcel field by field; fields with unknown ids are skipped.
 */
public final class PlusSessionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute parcel position where this object's data stops; the loop below must
        // not read past it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String[] stringArrayField2 = null;
        String[] stringArrayField3 = null;
        String[] stringArrayField4 = null;
        PlusCommonExtras plusCommonExtras = null;
        int intField1000 = 0;
        String stringField1 = null;
        String stringField5 = null;
        String stringField6 = null;
        String stringField7 = null;
        String stringField8 = null;
        // Fields may arrive in any order, and a repeated id simply overwrites the earlier value,
        // so the last one wins.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    stringField1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    stringArrayField2 = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 3:
                    stringArrayField3 = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 4:
                    stringArrayField4 = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 5:
                    stringField5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    stringField6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    stringField7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    stringField8 = SafeParcelReader.createString(parcel, header);
                    break;
                case 9:
                    plusCommonExtras = SafeParcelReader.createParcelable(parcel, header, PlusCommonExtras.CREATOR);
                    break;
                case 1000:
                    intField1000 = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Skipping moves past the field's declared size, so fields added by a newer
                    // writer don't break reading.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that the loop stopped exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order is not the id order: field 1000 comes first, and field 9 comes last.
        return new PlusSession(intField1000, stringField1, stringArrayField2, stringArrayField3, stringArrayField4, stringField5, stringField6, stringField7, stringField8, plusCommonExtras);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed as PlusSession[] even though the method's declared return type is
        // Object[].
        return new PlusSession[size];
    }
}
