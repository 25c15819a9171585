package android.support.v4.e;

/**
 * Maps int keys to values in two parallel arrays kept in ascending key order. Removal only marks a
 * slot; compaction runs lazily before any size or index read.
 */
public class k<E> implements Cloneable {
    // Marker stored in place of removed values
    private static final Object a = new Object();
    // Set when removed entries are waiting to be compacted
    private boolean b = false;
    // Sorted keys
    private int[] c_3;
    // Number of used slots
    private int e;
    // Values, parallel to the keys
    private Object[] d;

    public k() {
        this(10);
    }

    public k(int initialCapacity) {
        // A capacity of zero takes the arrays held in c rather than allocating new ones.
        if (initialCapacity == 0) {
            this.c_3 = c.a;
            this.d = c.c;
        } else {
            initialCapacity = c.a(initialCapacity);
            this.c_3 = new int[initialCapacity];
            this.d = new Object[initialCapacity];
        }
        this.e = 0;
    }

    // Compacts the arrays by dropping removed entries
    private void d() {
        // Slides every live entry down over the marked ones, keeping their order, and nulls the
        // vacated value slots so they can be collected. Example: values [x, marker, y] with e=3
        // become [x, y, null] with e=2.
        int n = this.e;
        int o = 0;
        int[] keys = this.c_3;
        Object[] values = this.d;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != a) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        this.b = false;
        this.e = o;
    }

    public k<E> a() {
        try {
            k<E> clone = (k) super.clone();
            // Both arrays are copied so changes to the clone don't reach this map; the value
            // objects themselves are shared.
            clone.c_3 = (int[]) this.c_3.clone();
            clone.d = (Object[]) this.d.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public E a(int key) {
        return a(key, null);
    }

    public E a(int key, E valueIfKeyNotFound) {
        int i = c.a(this.c_3, this.e, key);
        // Reads by key skip compaction, so marked slots are still searched and are treated as
        // absent here.
        if (i < 0 || this.d[i] == a) {
            return valueIfKeyNotFound;
        }
        return (E) this.d[i];
    }

    public int b() {
        if (this.b) {
            d();
        }
        return this.e;
    }

    public void b(int key) {
        int i = c.a(this.c_3, this.e, key);
        // Marking instead of shifting keeps removal free of array copies; an absent or already
        // removed key changes nothing.
        if (i >= 0 && this.d[i] != a) {
            this.d[i] = a;
            this.b = true;
        }
    }

    public void b(int key, E value) {
        int i = c.a(this.c_3, this.e, key);
        // Existing key: overwrite in place, which also revives a slot marked as removed.
        if (i >= 0) {
            this.d[i] = value;
            return;
        }
        i = ~i;
        // If the insertion point holds a marked slot, it is reused without shifting because key
        // order still holds.
        if (i >= this.e || this.d[i] != a) {
            // Compacting only when full and marks exist may free room without growing; it moves
            // entries, so the insertion point is searched again.
            if (this.b && this.e >= this.c_3.length) {
                d();
                i = ~c.a(this.c_3, this.e, key);
            }
            if (this.e >= this.c_3.length) {
                int n = c.a(this.e + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.c_3, 0, nkeys, 0, this.c_3.length);
                System.arraycopy(this.d, 0, nvalues, 0, this.d.length);
                this.c_3 = nkeys;
                this.d = nvalues;
            }
            // Shifts the tail one slot right to open position i.
            if (this.e - i != 0) {
                System.arraycopy(this.c_3, i, this.c_3, i + 1, this.e - i);
                System.arraycopy(this.d, i, this.d, i + 1, this.e - i);
            }
            this.c_3[i] = key;
            this.d[i] = value;
            this.e++;
            return;
        }
        this.c_3[i] = key;
        this.d[i] = value;
    }

    /**
     * Values are nulled so they can be collected; keys are left as they are because e bounds every
     * read.
     */
    public void c() {
        int n = this.e;
        Object[] values = this.d;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.e = 0;
        this.b = false;
    }

    public void c(int key) {
        b(key);
    }

    public void c(int key, E value) {
        // Appends without search or shift when the key is larger than the last stored key;
        // otherwise it falls back to a normal insert.
        if (this.e != 0 && key <= this.c_3[this.e - 1]) {
            b(key, value);
        } else {
            if (this.b && this.e >= this.c_3.length) {
                d();
            }
            int pos = this.e;
            if (pos >= this.c_3.length) {
                int n = c.a(pos + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.c_3, 0, nkeys, 0, this.c_3.length);
                System.arraycopy(this.d, 0, nvalues, 0, this.d.length);
                this.c_3 = nkeys;
                this.d = nvalues;
            }
            this.c_3[pos] = key;
            this.d[pos] = value;
            this.e = pos + 1;
        }
    }

    @Override
    public Object clone() {
        return a();
    }

    /**
     * Compaction first, so the index counts live entries only, in ascending key order.
     */
    public int d(int index) {
        if (this.b) {
            d();
        }
        return this.c_3[index];
    }

    public E e(int index) {
        if (this.b) {
            d();
        }
        return (E) this.d[index];
    }

    @Override
    public String toString() {
        // b() compacts, so e below counts live entries only.
        if (b() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.e * 28);
        buffer.append('{');
        for (int i = 0; i < this.e; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(d(i));
            buffer.append('=');
            Object value = e(i);
            // A map holding itself prints a placeholder instead of recursing.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
