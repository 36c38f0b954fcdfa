/*
 * Checks that ArrayMap's entrySet is a live view kept in key order. Reads, set-style add and
 * remove, iterator edits and clear all change the backing map.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.AbstractMap.SimpleEntry;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapEntrySetTest {

    @Test
    public void theEntryViewWalksKeysInOrderAndChangesTheMapItself() {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        map.put("physics", 3);
        map.put("biology", 1);
        map.put("chemistry", 2);
        Set<Map.Entry<String, Integer>> entries = map.entrySet();

        // Put in as physics, biology, chemistry, the entries come out sorted by key.
        assertEquals("[biology=1, chemistry=2, physics=3]", entries.toString());
        assertTrue(entries.contains(new SimpleEntry<>("chemistry", 2)));
        assertFalse(entries.contains(new SimpleEntry<>("chemistry", 5)));

        assertTrue(entries.add(new SimpleEntry<>("maths", 4)));
        // A second add of an equal entry returns false. A remove needs both key and value to
        // match, so physics=9 is refused.
        assertFalse(entries.add(new SimpleEntry<>("maths", 4)));
        assertFalse(entries.remove(new SimpleEntry<>("physics", 9)));
        assertTrue(entries.remove(new SimpleEntry<>("physics", 3)));
        assertEquals("{biology=1, chemistry=2, maths=4}", map.toString());

        Iterator<Map.Entry<String, Integer>> it = entries.iterator();
        // The first entry, biology, is set to 10 through the entry. The second, chemistry, is
        // removed through the iterator, which leaves maths as the last entry.
        it.next().setValue(10);
        it.next();
        it.remove();
        assertEquals("maths", it.next().getKey());
        assertFalse(it.hasNext());
        assertEquals("{biology=10, maths=4}", map.toString());

        entries.clear();
        assertTrue(map.isEmpty());
    }
}
