/*
 * A Robolectric test that writes a DataHolder into a Parcel by hand in SafeParcel layout and reads
 * it back with DataHolderCreator. The fields are column names (id 1), windows (id 2), status code
 * (id 3), metadata (id 4) and version (id 1000). An extra field with id 77 checks that fields the
 * reader does not know are skipped and that the whole parcel is consumed.
 */
package g.l.a.d.g.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHolderCreatorTest {

    /**
     * The parcel is written field by field: Robolectric cannot parcel a CursorWindow, so the holder
     * travels with no windows.
     */
    @Test
    public void readsColumnsStatusAndMetadataByIdAndSkipsUnknownFields() {
        Bundle metadata = new Bundle();
        metadata.putString("next", "token-2");
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves the object's length. finishObjectHeader fills it in once
        // every field is written, so the reader knows where the object ends.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1000, 1);
        // This field, id 77, is written before the known ones; it is a field the reader must step
        // over.
        SafeParcelWriter.writeString(parcel, 77, "from a newer sender", false);
        SafeParcelWriter.writeStringArray(parcel, 1, new String[]{"personId", "url"}, false);
        // An empty window array, which leaves the holder with no rows.
        SafeParcelWriter.writeTypedArray(parcel, 2, new CursorWindow[0], 0, false);
        SafeParcelWriter.writeInt(parcel, 3, 7);
        SafeParcelWriter.writeBundle(parcel, 4, metadata, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds so createFromParcel reads from the header.
        parcel.setDataPosition(0);

        DataHolder holder = (DataHolder) new DataHolderCreator().createFromParcel(parcel);

        // The read position ends exactly at the end of the data, so the skipped field and every
        // known field were consumed in full.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertEquals(7, holder.getStatusCode());
        assertEquals("token-2", holder.getMetadata().getString("next"));
        assertTrue(holder.hasColumn("url"));
        assertFalse(holder.hasColumn("displayName"));
        // With no windows there are no rows, although both columns are known.
        assertEquals(0, holder.getCount());
        parcel.recycle();
    }
}
