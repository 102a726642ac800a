/*
 * Static helpers for random integers, parity, little-endian int/byte conversion and in-place
 * ascending bubble sorts of int arrays and of table rows. Both random helpers draw from one shared
 * Random, and the two byte helpers are inverses of each other.
 */
package unnamed;

import java.util.Random;

public final class MathUtils {
    
    /**
     * Shared by every call to randomBetween and randomBelow.
     */
    private static Random random = new Random();
    
    static {
        // sine values for 0..90 degrees, scaled by 1000 (built but never used)
        int[] sinTable = {
            0,17,35,52,70,87,105,122,
            139,156,174,191,208,225,242,259,
            276,292,309,326,342,358,375,391,
            407,423,438,454,469,485,500,515,
            530,545,559,574,588,602,616,629,
            643,656,669,682,695,707,719,731,
            743,755,766,777,788,799,809,819,
            829,839,848,857,866,875,883,891,
            899,906,914,921,927,934,940,946,
            951,956,961,966,970,974,978,982,
            985,988,990,993,995,996,998,999,
            999,1000,1000};
        
        // tangent values for 0..89 degrees, scaled by 1000, followed by 0 (built but never used)
        int[] tanTable = {
            0,17,35,52,70,87,105,123,
            141,158,176,194,213,231,249,268,
            287,306,325,344,364,384,404,424,
            445,466,488,510,532,554,577,601,
            625,649,675,700,727,754,781,810,
            839,869,900,933,966,1000,1036,1072,
            1111,1150,1192,1235,1280,1327,1376,1428,
            1483,1540,1600,1664,1732,1804,1881,1963,
            2050,2145,2246,2356,2475,2605,2747,2904,
            3078,3271,3487,3732,4011,4331,4705,5145,
            5671,6314,7115,8144,9514,11430,14301,19081,
            28636,57289,0};
    }

    /**
     * Returns a value in the inclusive range between a and b, given in either order; for a = 5 and
     * b = 3 the bounds are swapped and the result is 3, 4 or 5.
     */
    public static final int randomBetween(int a, int b) {
        try {
            if (b == a) {
                return a;
            }
            if (b < a) {
                int aa = a;
                a = b;
                b = aa;
            }
            // The remainder of nextInt by the range size lies between -(size-1) and size-1, and
            // abs folds it into 0..size-1. If b - a + 1 overflows to zero, as for
            // Integer.MIN_VALUE and Integer.MAX_VALUE, the modulo throws and the catch returns -1.
            return Math.abs((random.nextInt() % ((b - a) + 1))) + a;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * For n = 0 the bounds 0 and -1 get swapped, so the result is -1 or 0.
     */
    public static final int randomBelow(int n) {
        return randomBetween(0, n-1);
    }

    /**
     * A negative odd n leaves remainder -1, so it also gives false.
     */
    public static final boolean isEven(int n) {
        return n == 0 || n % 2 == 0;
    }

    /**
     * Masking with 255 stops sign extension of each byte; bytes {0x78,0x56,0x34,0x12} give
     * 0x12345678. Needs offset+3 inside the array.
     */
    public static final int readIntLE(byte[] data, int offset) {
        return (data[offset+3] & 255) << 24 
                | (data[offset+2] & 255) << 16 
                | (data[offset+1] & 255) << 8 
                | (data[offset] & 255);
    }
    
    /**
     * Writes the lowest byte first, the layout readIntLE reads back; 0x12345678 becomes
     * {0x78,0x56,0x34,0x12}.
     */
    public static final byte[] intToBytes(int n) {
        byte[] result = new byte[4];
        result[3] = (byte)(((n & 0xFF000000) >> 24));
        result[2] = (byte)(((n & 0x00FF0000) >> 16));
        result[1] = (byte)(((n & 0x0000FF00) >> 8));
        result[0] = (byte)((n & 0x000000FF));
        return result;
    }

    /**
     * Bubble sort of whole rows into ascending order of column col, swapped value by value in
     * place. Only a strictly greater key swaps, so equal keys keep their order. Every row needs
     * index col, and row b+1 needs at least as many values as row b.
     */
    public static void sortRowsByColumn(int[][] data, int col) {
        for (int a = 0; a < data.length; a++) {
            for (int b = 0; b < data.length - a - 1; b++) {
                if (data[b][col] > data[b + 1][col]) {
                    for (int i = 0; i < data[b].length; i++) {
                        int t = data[b][i];
                        data[b][i] = data[b + 1][i];
                        data[b + 1][i] = t;
                    }
                }
            }
        }
    }

    /**
     * After pass a, the last a+1 slots hold their final values, so each pass stops earlier.
     */
    public static void sortInts(int[] array) {
        for (int a = 0; a < array.length; a++) {
            for (int b = 0; b < array.length - a - 1; b++) {
                if (array[b] > array[b + 1]) {
                    int t = array[b];
                    array[b] = array[b + 1];
                    array[b + 1] = t;
                }
            }
        }
    }
}
