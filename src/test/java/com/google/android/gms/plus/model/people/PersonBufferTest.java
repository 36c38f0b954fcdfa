/*
 * Robolectric tests of PersonBuffer over a DataHolder of person rows. Iterating yields one Person
 * per row in order, with the objectType strings mapped to numbers ("person" to 0, "page" to 1). A
 * row frozen with getValue still reads correctly after the buffer is closed. newIterator moves one
 * shared row object, while iterator() hands out a separate object per row. PersonRow rejects
 * positions outside the holder and unknown object types. When the holder's metadata sets the
 * safe-parcelable flag, rows are read back as Payload objects from their parcel bytes and the
 * moving iterator is refused.
 */
package com.google.android.gms.plus.model.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import app.api.Payload;
import app.api.PersonRow;
import g.l.a.d.g.data.ParcelableDataBuffer;

@RunWith(RobolectricTestRunner.class)
public class PersonBufferTest {

    private static DataHolder rows(String... objectTypes) {
        DataHolder.Builder builder = DataHolder.builder(new String[]{"personId", "displayName", "image", "objectType", "url"});
        for (int i = 0; i < objectTypes.length; i++) {
            ContentValues row = new ContentValues();
            row.put("personId", "p" + i);
            row.put("displayName", "name " + i);
            row.put("image", "http://img/" + i);
            row.put("objectType", objectTypes[i]);
            row.put("url", "http://plus/" + i);
            builder.withRow(row);
        }
        return builder.build(0);
    }

    @Test
    public void iteratesEveryRowInOrderAndAFrozenRowOutlivesTheBuffer() {
        // Three rows: two of type "person" and one of type "page".
        PersonBuffer buffer = new PersonBuffer(rows("person", "person", "page"));

        List<String> ids = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        List<Person> items = new ArrayList<>();
        for (Person person : buffer) {
            ids.add(person.getId());
            types.add(person.getObjectType());
            items.add(person);
        }
        assertEquals(Arrays.asList("p0", "p1", "p2"), ids);
        // Rows p0 and p1 are "person" and read back as 0; row p2 is "page" and reads back as 1.
        assertEquals(Arrays.asList(0, 0, 1), types);
        assertEquals("name 0", items.get(0).getDisplayName());
        assertEquals("http://img/1", items.get(1).getImage().getUrl());

        // getValue copies row 2 out of the holder, so the reads below still work after close.
        Person frozen = buffer.get(2).getValue();
        buffer.close();
        assertTrue(buffer.isClosed());
        assertEquals("p2", frozen.getId());
        assertEquals("name 2", frozen.getDisplayName());
        assertEquals("http://plus/2", frozen.getUrl());
        assertEquals(1, frozen.getObjectType());
    }

    @Test
    public void theMovingIteratorWalksOneReferenceAndNeitherIteratorPassesTheEnd() {
        PersonBuffer buffer = new PersonBuffer(rows("person", "page"));

        Iterator<Person> moving = buffer.newIterator();
        // The moving iterator returns the same Person object both times, only advanced. That is
        // why first reports "p1" after the second call.
        Person first = moving.next();
        assertSame(first, moving.next());
        assertEquals("p1", first.getId());
        try {
            // With two rows, a third next is past the end and must throw NoSuchElementException.
            moving.next();
            fail("moved past the last row");
        } catch (NoSuchElementException expected) {
        }

        Iterator<Person> plain = buffer.iterator();
        // The plain iterator gives a distinct object for each row, and it also stops after two.
        assertNotSame(plain.next(), plain.next());
        try {
            plain.next();
            fail("iterated past the last row");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void aRowRefusesAPositionOutsideTheHolderAndAnUnknownObjectType() {
        // For a holder without the parcel flag, get returns the PersonRow view, which can be moved
        // with setRow.
        PersonRow row = (PersonRow) new PersonBuffer(rows("person", "robot")).get(0);
        try {
            // The holder has rows 0 and 1 only, so position 2 is rejected, and the row stays at 0
            // as the next assertion shows.
            row.setRow(2);
            fail("moved to a missing row");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("p0", row.getId());

        // Row 1 holds "robot". Moving there is allowed, but reading its object type fails with a
        // message that names the string.
        row.setRow(1);
        try {
            row.getObjectType();
            fail("read an unknown object type");
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown objectType string: robot", e.getMessage());
        }
    }

    @Test
    public void flaggedHolderReadsEachRowBackFromItsParcelBytes() {
        // The builder gets the column layout ParcelableDataBuffer uses. Each addToBuilder stores
        // one Payload as a row.
        DataHolder.Builder builder = ParcelableDataBuffer.getFieldDescriptor();
        ParcelableDataBuffer.addToBuilder(builder, new Payload("Ann", "a-1", new Payload.Image("http://img/a"), 0, "http://plus/a"));
        ParcelableDataBuffer.addToBuilder(builder, new Payload("Page", "g-2", new Payload.Image("http://img/g"), 1, "http://plus/g"));
        Bundle metadata = new Bundle();
        // This metadata flag is what makes PersonBuffer decode each row from its parcel bytes
        // instead of reading columns.
        metadata.putBoolean("com.google.android.gms.plus.IsSafeParcelable", true);
        PersonBuffer buffer = new PersonBuffer(builder.build(0, metadata));

        List<String> read = new ArrayList<>();
        for (Person person : buffer) {
            // The simple class name in each line shows the items are decoded Payload objects, not
            // row views.
            read.add(person.getClass().getSimpleName() + " " + person.getId() + " " + person.getDisplayName() + " "
                    + person.getImage().getUrl() + " " + person.getObjectType() + " " + person.getUrl());
        }
        assertEquals(Arrays.asList("Payload a-1 Ann http://img/a 0 http://plus/a",
                "Payload g-2 Page http://img/g 1 http://plus/g"), read);

        try {
            // A parcel-backed row cannot be moved, so the first next of the moving iterator throws
            // IllegalStateException.
            buffer.newIterator().next();
            fail("moved a parcel-backed row");
        } catch (IllegalStateException expected) {
        }
    }
}
