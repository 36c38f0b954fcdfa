/*
 * Round-trips Payload through an android Parcel under Robolectric. The first test builds a person
 * with every nested type, marshals it, reads it back and marshals again, requiring the same bytes
 * and matching fields. The second writes a safe-parcelable object by hand with SafeParcelWriter to
 * show what the reader keeps from ids it reads, ids it skips and ids it never got.
 */
package app.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PayloadTest {

    /**
     * Each Payload type takes such a set of present field ids as its first argument.
     */
    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static byte[] bytes(Payload payload) {
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static Payload read(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        Payload payload = Payload.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return payload;
    }

    @Test
    public void aWholePersonWithEveryNestedPartCrossesAParcelUnchanged() {
        Payload.PayloadDetails cover = new Payload.PayloadDetails(ids(1, 2, 3, 4), 1,
                new Payload.PayloadDetails.PayloadDetailsMeta(ids(1, 2, 3), 1, 5, 9),
                new Payload.PayloadDetails.PayloadDetailsLabel(ids(1, 2, 3, 4), 1, 480, "http://img/cover", 940), 0);
        // Some nested strings are null and each of the three lists holds one element, so the round
        // trip also covers null members and list entries.
        Payload person = new Payload(ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 14, 15, 16, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29), 1,
                "Teaches physics", new Payload.PayloadMeta(ids(1, 2, 3), 1, 30, 21), "1990-04-01", "Olympiad medal", 120,
                cover, "Kota", "Ann Roy", 1, "p-7", new Payload.Image("http://img/ann"), true, "en",
                new Payload.Name(ids(1, 2, 4, 7), 1, "Roy", null, "Ann", null, null, "K"), "annie", 0,
                Collections.singletonList(new Payload.Details(ids(1, 2, 6, 7, 9, 10), 1, "Physics", null, null, null, "Institute", true, null, "Faculty", 1)),
                Collections.singletonList(new Payload.Flags(ids(1, 2, 3), 1, true, "Kota")), 40, 2, "Learn daily", "http://plus/ann",
                Collections.singletonList(new Payload.Contact(ids(1, 3, 4, 5, 6), 1, "Blog", 7, "http://blog", 4)), true);

        byte[] sent = bytes(person);
        Payload received = read(sent);

        // Identical bytes on a second marshal show that the read lost or reordered nothing that
        // was written.
        assertArrayEquals(sent, bytes(received));
        // The present-field set must survive as well as the values.
        assertEquals(person.set, received.set);
        assertEquals("Ann Roy", received.displayName);
        assertEquals(30, received.ageRange.max);
        assertEquals("http://img/cover", received.cover.coverPhoto.url);
        assertEquals(9, received.cover.coverInfo.topImageOffset);
        assertEquals("K", received.name.middleName);
        assertEquals("Institute", received.organizations.get(0).name);
        assertEquals("Kota", received.placesLived.get(0).value);
        assertEquals("http://blog", received.urls.get(0).value);
        assertEquals(4, received.urls.get(0).field3);
        assertTrue(received.verified && received.isPlusUser);
    }

    @Test
    public void unknownFieldsAreSkippedAndAbsentOnesStayUnset() {
        Parcel parcel = Parcel.obtain();
        // The header reserves the object's length, which finishObjectHeader fills in so a reader
        // can skip to the object's end.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 10, "not read", false);
        SafeParcelWriter.writeString(parcel, 14, "p-9", false);
        // Id 99 must be skipped by its length rather than failing the read.
        SafeParcelWriter.writeString(parcel, 99, "from a newer sender", false);
        SafeParcelWriter.writeInt(parcel, 21, 1);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        Payload payload = Payload.CREATOR.createFromParcel(parcel);

        // Only 14 and 21 are marked present; the unknown 99 and the written but unread 10 are
        // dropped.
        assertEquals(ids(14, 21), payload.set);
        assertEquals("p-9", payload.getId());
        assertEquals(1, payload.getObjectType());
        // Fields never sent keep their defaults.
        assertFalse(payload.hasDisplayName());
        assertNull(payload.displayName);
        parcel.recycle();
    }
}
