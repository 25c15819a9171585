/*
 * Maps int keys to values through two parallel arrays kept sorted by key, with lookups done by the
 * binary search in ContainerHelpers. Deleting an entry does not shift the arrays: it puts a shared
 * marker in the value slot and sets the garbage flag. gc later drops the marked slots in one pass.
 * It runs lazily: on every call to size, keyAt and valueAt, and in put and append when the arrays
 * are full. Index-based reads therefore always see only live entries, while get and delete work
 * directly on the uncompacted arrays.
 */
package android.support.v4.e;

public class SparseArrayCompat<E> implements Cloneable {
    // Marker stored in place of removed values
    private static final Object DELETED = new Object();
    // Set when removed entries are waiting to be compacted
    private boolean garbage = false;
    // Sorted keys
    private int[] keys;
    // Number of used slots
    private int size;
    // Values, parallel to the keys
    private Object[] values;

    public SparseArrayCompat() {
        // The default of 10 becomes 16, since idealIntArraySize(10) is highestOneBit(9) shifted
        // left, 8 << 1.
        this(10);
    }

    public SparseArrayCompat(int initialCapacity) {
        // A capacity of zero takes the arrays held in ContainerHelpers rather than allocating new
        // ones.
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_INTS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
        this.size = 0;
    }

    // Compacts the arrays by dropping removed entries
    private void gc() {
        // Slides every live entry down over the marked ones, keeping their order, and nulls the
        // vacated value slots so they can be collected. Example: values [x, marker, y] with size=3
        // become [x, y, null] with size=2.
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        this.garbage = false;
        this.size = o;
    }

    @Override
    public SparseArrayCompat<E> clone() {
        try {
            // super.clone copies the fields shallowly, so both arrays are cloned to keep the two
            // maps from sharing storage; the values themselves are still shared.
            SparseArrayCompat<E> clone = (SparseArrayCompat) super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public E get(int key) {
        return get(key, null);
    }

    public E get(int key, E valueIfKeyNotFound) {
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);
        // A marked slot still holds its key, so the binary search finds it and it must be treated
        // as absent.
        if (i < 0 || this.values[i] == DELETED) {
            return valueIfKeyNotFound;
        }
        return (E) this.values[i];
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public void delete(int key) {
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);
        // Deleting a missing or already-marked key changes nothing, so garbage is set only when a
        // live entry is marked.
        if (i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.garbage = true;
        }
    }

    public void put(int key, E value) {
        int i = ContainerHelpers.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            // An existing key is overwritten in place, which also revives a slot that held the
            // marker.
            this.values[i] = value;
            return;
        }
        // Insertion point: with keys [2, 5, 9], key 7 searches to ~2, so i is 2.
        i = ~i;
        // A marked slot at the insertion point lies between a smaller and a larger key, so the new
        // entry can take it without shifting (handled at the end of this method).
        if (i >= this.size || this.values[i] != DELETED) {
            if (this.garbage && this.size >= this.keys.length) {
                gc();
                // Compaction moves entries to lower indices, so the insertion point must be
                // searched again.
                i = ~ContainerHelpers.binarySearch(this.keys, this.size, key);
            }
            if (this.size >= this.keys.length) {
                // For example, a full map of size 16 grows to idealIntArraySize(17), which is 16
                // << 1, or 32.
                int n = ContainerHelpers.idealIntArraySize(this.size + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            if (this.size - i != 0) {
                // Shifts the tail up one slot to open index i, keeping the keys sorted.
                System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
            }
            this.keys[i] = key;
            this.values[i] = value;
            this.size++;
            return;
        }
        this.keys[i] = key;
        this.values[i] = value;
    }

    /**
     * Values are nulled so they can be collected; keys stay as they are because size bounds every
     * read.
     */
    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    public void remove(int key) {
        delete(key);
    }

    public void append(int key, E value) {
        // A key that is not above the current last key would break the order if appended, so it
        // goes through the sorted insert instead.
        if (this.size != 0 && key <= this.keys[this.size - 1]) {
            put(key, value);
        } else {
            if (this.garbage && this.size >= this.keys.length) {
                gc();
            }
            int pos = this.size;
            if (pos >= this.keys.length) {
                int n = ContainerHelpers.idealIntArraySize(pos + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            this.keys[pos] = key;
            this.values[pos] = value;
            this.size = pos + 1;
        }
    }

    public int keyAt(int index) {
        // After compaction, index must be from 0 to size() - 1.
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return (E) this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts, so size below counts live entries only.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(i));
            buffer.append('=');
            Object value = valueAt(i);
            // Printing a map that holds itself as a value would recurse without end, so a
            // placeholder is written instead.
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
