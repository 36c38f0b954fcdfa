/*
 * Rebuilds a Payload from a safe-parcel stream by reading field headers one at a time until the
 * object's declared end, storing each known field in a local and recording its id. Nested objects
 * and lists are handed to the CREATORs of Payload's inner types, and ids with no case of their own
 * are skipped. The parse succeeds only if reading lands exactly on the declared end; the collected
 * values and the id set then go to the Payload constructor.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class PayloadCreator implements Parcelable.Creator<Payload> {
    @Override
    public final Payload createFromParcel(Parcel parcel) {
        // Reads the object header and returns the absolute end position of this object's data; for
        // example, data starting at 100 with a declared size of 40 gives 140.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Holds the ids of the fields actually read, so the constructor learns which values came
        // from the parcel rather than from the defaults below.
        Set<Integer> set = new HashSet<>();
        // Each local starts at its type's default (0, null or false) and keeps it when its id
        // never appears in the parcel.
        int field1 = 0;
        String field2 = null;
        Payload.PayloadMeta header = null;
        String description = null;
        String fileId = null;
        Payload.PayloadDetails version = null;
        String payloadType = null;
        String createTimeAfter = null;
        String createTimeBefore = null;
        Payload.Image image = null;
        String payloadOrderBy = null;
        Payload.Name payloadName2 = null;
        String payloadPageToken = null;
        ArrayList<Payload.Details> attachFileId = null;
        ArrayList<Payload.Flags> payloadFlag = null;
        String payloadId = null;
        String payloadDescription = null;
        ArrayList<Payload.Contact> payload = null;
        int field6 = 0;
        int field12 = 0;
        boolean field16 = false;
        int field21 = 0;
        int field24 = 0;
        int field25 = 0;
        boolean field29 = false;
        // Each pass consumes one field header plus its data and advances the position; the loop
        // stops once the position reaches or passes the end.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // The header carries both the field id and the field's size, which the read helpers
            // use; if an id repeats, the later value overwrites the earlier one and the set still
            // holds it once.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(1);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, readHeader);
                    set.add(2);
                    break;
                case 3:
                    // The nested creator parses its own header, and the position is then left at
                    // the end of this field, ready for the next header of this object.
                    header = SafeParcelReader.createParcelable(parcel, readHeader, Payload.PayloadMeta.CREATOR);
                    set.add(3);
                    break;
                case 4:
                    description = SafeParcelReader.createString(parcel, readHeader);
                    set.add(4);
                    break;
                case 5:
                    fileId = SafeParcelReader.createString(parcel, readHeader);
                    set.add(5);
                    break;
                case 6:
                    field6 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(6);
                    break;
                case 7:
                    version = SafeParcelReader.createParcelable(parcel, readHeader, Payload.PayloadDetails.CREATOR);
                    set.add(7);
                    break;
                case 8:
                    payloadType = SafeParcelReader.createString(parcel, readHeader);
                    set.add(8);
                    break;
                case 9:
                    createTimeAfter = SafeParcelReader.createString(parcel, readHeader);
                    set.add(9);
                    break;
                // These ids get no value here; like any unlisted id they are skipped using the
                // size in their header, so reading one of them means moving it into its own case.
                case 10:
                case 11:
                case 13:
                case 17:
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
                case 12:
                    field12 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(12);
                    break;
                case 14:
                    createTimeBefore = SafeParcelReader.createString(parcel, readHeader);
                    set.add(14);
                    break;
                case 15:
                    image = SafeParcelReader.createParcelable(parcel, readHeader, Payload.Image.CREATOR);
                    set.add(15);
                    break;
                case 16:
                    field16 = SafeParcelReader.readBoolean(parcel, readHeader);
                    set.add(16);
                    break;
                case 18:
                    payloadOrderBy = SafeParcelReader.createString(parcel, readHeader);
                    set.add(18);
                    break;
                case 19:
                    payloadName2 = SafeParcelReader.createParcelable(parcel, readHeader, Payload.Name.CREATOR);
                    set.add(19);
                    break;
                case 20:
                    payloadPageToken = SafeParcelReader.createString(parcel, readHeader);
                    set.add(20);
                    break;
                case 21:
                    field21 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(21);
                    break;
                case 22:
                    // Lists are built as typed lists through the element type's CREATOR; when id
                    // 22 never appears the local stays null rather than empty.
                    attachFileId = SafeParcelReader.createTypedList(parcel, readHeader, Payload.Details.CREATOR);
                    set.add(22);
                    break;
                case 23:
                    payloadFlag = SafeParcelReader.createTypedList(parcel, readHeader, Payload.Flags.CREATOR);
                    set.add(23);
                    break;
                case 24:
                    field24 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(24);
                    break;
                case 25:
                    field25 = SafeParcelReader.readInt(parcel, readHeader);
                    set.add(25);
                    break;
                case 26:
                    payloadId = SafeParcelReader.createString(parcel, readHeader);
                    set.add(26);
                    break;
                case 27:
                    payloadDescription = SafeParcelReader.createString(parcel, readHeader);
                    set.add(27);
                    break;
                case 28:
                    payload = SafeParcelReader.createTypedList(parcel, readHeader, Payload.Contact.CREATOR);
                    set.add(28);
                    break;
                case 29:
                    field29 = SafeParcelReader.readBoolean(parcel, readHeader);
                    set.add(29);
                    break;
            }
        }
        // Landing exactly on the end means every field was consumed within bounds; a field whose
        // size runs past the end leaves the position beyond it and fails here.
        if (parcel.dataPosition() == validateObjectHeader) {
            // Arguments follow ascending field id order, not the order the locals were declared
            // in, so id 6 sits between ids 5 and 7.
            return new Payload(set, field1, field2, header, description, fileId, field6, version, payloadType, createTimeAfter, field12, createTimeBefore, image, field16, payloadOrderBy, payloadName2, payloadPageToken, field21, attachFileId, payloadFlag, field24, field25, payloadId, payloadDescription, payload, field29);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + validateObjectHeader, parcel);
    }

    @Override
    public final Payload[] newArray(int size) {
        return new Payload[size];
    }
}
