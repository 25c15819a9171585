/*
 * Drives SparseArrayCompat through its public calls only, reading key order back with size() and
 * keyAt(), so each check also passes through the lazy compaction those calls start.
 */
package android.support.v4.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The int-keyed sparse map SparseArrayCompat, as a caller uses it. */
public class SparseArrayCompatTest {

    /**
     * size() compacts marked slots before the first keyAt, so indexes count live entries only.
     */
    private static String keys(SparseArrayCompat<?> map) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < map.size(); i++) {
            keys.append(i > 0 ? "," : "").append(map.keyAt(i));
        }
        return keys.toString();
    }

    @Test
    public void putGetDeleteAppendClearCloneAndPrint() {
        SparseArrayCompat<String> map = new SparseArrayCompat<>();
        map.put(30, "c");
        map.put(10, "a");
        map.put(20, "b");
        assertEquals("10,20,30", keys(map));
        assertEquals("b", map.get(20));
        assertNull(map.get(15));
        assertEquals("none", map.get(15, "none"));

        // delete only marks 20, so get returns null at once, while size() compacts to keys [10,
        // 30].
        map.delete(20);
        assertNull(map.get(20));
        assertEquals(2, map.size());
        assertEquals(30, map.keyAt(1));
        assertEquals("c", map.valueAt(1));

        // 15 takes the slot that the deleted 30 left, and 20 goes in after it.
        map.remove(30);
        map.put(15, "x");
        map.put(20, "y");
        assertEquals("10,15,20", keys(map));
        assertEquals("{10=a, 15=x, 20=y}", map.toString());

        // 40 exceeds the last key and is appended directly; 5 does not, so it goes through put to
        // index 0.
        map.append(40, "d");
        map.append(5, "e");
        assertEquals("5,10,15,20,40", keys(map));

        SparseArrayCompat<String> copy = map.clone();
        copy.put(50, "f");
        copy.delete(10);
        assertEquals("5,10,15,20,40", keys(map));
        // Cloning copy carries its pending mark on 10, which the second clone's size() compacts
        // away.
        assertEquals("5,15,20,40,50", keys(copy.clone()));

        map.clear();
        assertEquals(0, map.size());
        assertNull(map.get(10));
        assertEquals("{}", map.toString());

        SparseArrayCompat<Object> self = new SparseArrayCompat<>();
        self.put(1, self);
        assertEquals("{1=(this Map)}", self.toString());
    }

    @Test
    public void growsPastItsFirstCapacity() {
        // From capacity zero the arrays grow to 4, 8, 16, 32 and 64; descending keys each insert
        // at index 0, while ascending appends never shift.
        SparseArrayCompat<Integer> map = new SparseArrayCompat<>(0);
        for (int key = 40; key > 0; key--) {
            map.put(key, key * 10);
        }
        SparseArrayCompat<Integer> appended = new SparseArrayCompat<>(0);
        for (int key = 1; key <= 40; key++) {
            appended.append(key, key * 10);
        }
        for (SparseArrayCompat<Integer> grown : java.util.List.of(map, appended)) {
            assertEquals(40, grown.size());
            for (int i = 0; i < 40; i++) {
                assertEquals(i + 1, grown.keyAt(i));
                assertEquals(Integer.valueOf((i + 1) * 10), grown.get(i + 1));
            }
        }

        // A full map with a deleted entry compacts instead of growing, then inserts in order.
        SparseArrayCompat<String> full = new SparseArrayCompat<>(4);
        for (int key = 1; key <= 4; key++) {
            full.put(key * 2, "v" + key);
        }
        // Keys [2, 4, 6, 8] fill all 4 slots; with 4 marked, the insertion point 2 for 5 holds a
        // live value, so put compacts to [2, 6, 8], searches again and inserts at index 1.
        full.delete(4);
        full.put(5, "new");
        assertEquals("2,5,6,8", keys(full));
        assertEquals("new", full.get(5));
    }
}
