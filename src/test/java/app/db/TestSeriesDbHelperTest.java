package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test screens' local store of test responses (TestData), as the test and result screens open it. */
@RunWith(RobolectricTestRunner.class)
public class TestSeriesDbHelperTest {

    @Test
    public void aSavedResponseIsReadBackReplacedAndRemovedByItsKey() {
        TestSeriesDbHelper store = new TestSeriesDbHelper(RuntimeEnvironment.getApplication());
        store.insertRow(961, "961", "{\"lastanswerPosition\":2}");

        Cursor saved = store.queryById(961);
        assertTrue(saved.moveToFirst());
        assertEquals("{\"lastanswerPosition\":2}", saved.getString(saved.getColumnIndex("response")));
        saved.close();

        // A second insert under the same key keeps the first row; an update replaces it.
        store.insertRow(961, "961", "{\"lastanswerPosition\":4}");
        store.updateRow(961, "961", "{\"lastanswerPosition\":3}");
        Cursor updated = store.queryById(961);
        assertEquals(1, updated.getCount());
        updated.moveToFirst();
        assertEquals("{\"lastanswerPosition\":3}", updated.getString(updated.getColumnIndex("response")));
        updated.close();

        assertEquals(Integer.valueOf(1), store.deleteById("961"));
        Cursor gone = store.queryById(961);
        assertFalse(gone.moveToFirst());
        gone.close();
        assertEquals(Integer.valueOf(0), store.deleteById("961"));
    }
}
