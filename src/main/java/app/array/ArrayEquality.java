/*
 * Compares two short, int, byte or long arrays by passing both straight to a static helper of
 * ArrayEquality2 and returning its boolean result unchanged.
 */
package app.array;

/**
 * This class describes methods equals primitive arrays.
 */
public final class ArrayEquality extends ArrayEquality2 {
    public static boolean equalsShorts(short[] first, short[] second) {
        return ArrayEquality2.equalTo(first, second);
    }

    public static boolean equalsInts(int[] first, int[] second) {
        return ArrayEquality2.equalTo(first, second);
    }

    /**
     * Bytes use equalBytes, not the equalTo helper that shorts and ints share.
     */
    public static boolean equalsBytes(byte[] first, byte[] second) {
        return ArrayEquality2.equalBytes(first, second);
    }

    public static boolean equalsLongs(long[] first, long[] second) {
        return ArrayEquality2.equalLongs(first, second);
    }
}
