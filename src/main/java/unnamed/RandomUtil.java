/*
 * Static helpers: a bounded random integer drawn from one shared Random, little-endian conversion
 * between four bytes and an int, and in-place ascending bubble sorts for an int array and for the
 * rows of a table.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();

    /**
     * Returns a value in [min, max], both ends included. Reversed bounds are swapped first, so
     * nextInt(5, 3) gives 3, 4 or 5. Equal bounds return min without drawing a number.
     */
    public static final int nextInt(int min, int max) {
        if (max == min) {
            return min;
        } else {
            int r;

            try {
                if (max < min) {
                    r = min;
                    min = max;
                    max = r;
                }

                // The remainder keeps the sign of random.nextInt(), so for a span n it lies in -(n
                // - 1)..n - 1 and abs folds it into 0..n - 1; for nextInt(3, 5), n = 3 and a draw
                // of -7 gives abs(-1) + 3 = 4.
                return Math.abs(random.nextInt() % (max - min + 1)) + min;
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the span max - min + 1 overflows to 0, as for the full int range,
                // because the remainder then throws ArithmeticException.
                return -1;
            }
        }
    }

    /**
     * Little-endian: src[srcBegin] is the lowest byte, so {1, 2, 0, 0} reads as 513; all four
     * bytes from srcBegin must lie inside src.
     */
    public static final int readInt(byte[] src, int srcBegin) {
        return (src[srcBegin + 3] & 255) << 24 | (src[srcBegin + 2] & 255) << 16 | (src[srcBegin + 1] & 255) << 8 | src[srcBegin] & 255;
    }

    /**
     * Inverse of readInt: 513 becomes {1, 2, 0, 0}, and readInt(toBytes(v), 0) returns v for any
     * int, negative ones included.
     */
    public static final byte[] toBytes(int src) {
        byte[] result = new byte[4];
        result[3] = (byte) (src >> 24);
        result[2] = (byte) (src >> 16 & 255);
        result[1] = (byte) (src >> 8 & 255);
        result[0] = (byte) src;
        return result;
    }

    /**
     * Orders rows ascending by their entry at index 3, swapping entry by entry up to the length of
     * the upper row, so rows need at least four entries and equal lengths; the strict comparison
     * keeps rows with equal keys in their order.
     */
    public static void sortByColumn(int[][] array, int byColumn3) {
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < array.length - i - 1; ++j) {
                if (array[j][3] > array[j + 1][3]) {
                    for (int k = 0; k < array[j].length; ++k) {
                        int tmp = array[j][k];
                        array[j][k] = array[j + 1][k];
                        array[j + 1][k] = tmp;
                    }
                }
            }
        }

    }

    public static void sort(int[] array) {
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < array.length - i - 1; ++j) {
                if (array[j] > array[j + 1]) {
                    int tmp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = tmp;
                }
            }
        }
    }

    static {
        // fast sin lookup table (0-90 degrees)
        int[] sinf = new int[]{
                0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309,
                326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588,
                602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799,
                809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946,
                951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000,
                1000
        };
        // fast tan lookup table
        int[] tanf = new int[]{
                0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231, 249, 268, 287,
                306, 325, 344, 364, 384, 404, 424, 445, 466, 488, 510, 532, 554, 577, 601, 625, 649,
                675, 700, 727, 754, 781, 810, 839, 869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150, 1192,
                1235, 1280, 1327, 1376, 1428, 1483, 1540, 1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145,
                2246, 2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732, 4011, 4331, 4705, 5145,
                5671, 6314, 7115, 8144, 9514, 11430, 14301, 19081, 28636, 57289, 0
        };
    }
}
