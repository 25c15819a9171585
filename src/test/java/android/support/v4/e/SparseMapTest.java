package android.support.v4.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The int-keyed sparse map k, as a caller uses it. */
public class SparseMapTest {

    private static String keys(k<?> map) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < map.b(); i++) {
            keys.append(i > 0 ? "," : "").append(map.d(i));
        }
        return keys.toString();
    }

    @Test
    public void putGetDeleteAppendClearCloneAndPrint() {
        k<String> map = new k<>();
        map.b(30, "c");
        map.b(10, "a");
        map.b(20, "b");
        assertEquals("10,20,30", keys(map));
        assertEquals("b", map.a(20));
        assertNull(map.a(15));
        assertEquals("none", map.a(15, "none"));

        map.b(20);
        assertNull(map.a(20));
        assertEquals(2, map.b());
        assertEquals(30, map.d(1));
        assertEquals("c", map.e(1));

        // 15 takes the slot that the deleted 30 left, and 20 goes in after it.
        map.c(30);
        map.b(15, "x");
        map.b(20, "y");
        assertEquals("10,15,20", keys(map));
        assertEquals("{10=a, 15=x, 20=y}", map.toString());

        map.c(40, "d");
        map.c(5, "e");
        assertEquals("5,10,15,20,40", keys(map));

        k<String> copy = map.a();
        copy.b(50, "f");
        copy.b(10);
        assertEquals("5,10,15,20,40", keys(map));
        assertEquals("5,15,20,40,50", keys((k<?>) copy.clone()));

        map.c();
        assertEquals(0, map.b());
        assertNull(map.a(10));
        assertEquals("{}", map.toString());

        k<Object> self = new k<>();
        self.b(1, self);
        assertEquals("{1=(this Map)}", self.toString());
    }

    @Test
    public void growsPastItsFirstCapacity() {
        k<Integer> map = new k<>(0);
        for (int key = 40; key > 0; key--) {
            map.b(key, key * 10);
        }
        k<Integer> appended = new k<>(0);
        for (int key = 1; key <= 40; key++) {
            appended.c(key, key * 10);
        }
        for (k<Integer> grown : java.util.List.of(map, appended)) {
            assertEquals(40, grown.b());
            for (int i = 0; i < 40; i++) {
                assertEquals(i + 1, grown.d(i));
                assertEquals(Integer.valueOf((i + 1) * 10), grown.a(i + 1));
            }
        }

        // A full map with a deleted entry compacts instead of growing, then inserts in order.
        k<String> full = new k<>(4);
        for (int key = 1; key <= 4; key++) {
            full.b(key * 2, "v" + key);
        }
        full.b(4);
        full.b(5, "new");
        assertEquals("2,5,6,8", keys(full));
        assertEquals("new", full.a(5));
    }
}
