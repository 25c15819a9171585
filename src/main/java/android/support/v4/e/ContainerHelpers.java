package android.support.v4.e;

/**
 * Array helpers for the sparse map SparseArrayCompat.
 */
class ContainerHelpers {
    // Shared empty keys for a map created with capacity zero
    static final int[] EMPTY_INTS = new int[0];
    // Shared empty values, parallel to EMPTY_INTS
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Array size for at least need entries, rounded up to a power of two (4 at the least) so that
     * growing one entry at a time copies the arrays only now and then.
     */
    static int idealIntArraySize(int need) {
        if (need <= 4) {
            return 4;
        }
        return Integer.highestOneBit(need - 1) << 1;
    }

    /**
     * Binary search over the first size keys: the index of key, else the bitwise complement of
     * the index where it would be inserted.
     */
    static int binarySearch(int[] keys, int size, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midKey = keys[mid];
            if (midKey < key) {
                low = mid + 1;
            } else if (midKey > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }
}
