/*
 * Random helpers that share one Random instance: an index below a size, an in-place shuffle and a
 * random list element.
 */
package flow.frame.util;

import java.util.List;
import java.util.Random;

public final class RandomUtils {

    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    public static int randomIndex(int size) {
        return RANDOM.nextInt(size);
    }

    /**
     * 原地打乱
     */
    public static void shuffle(int[] array) {
        // Walks down from the last slot and swaps each slot with a random slot at or below it. For
        // length 3, i=2 swaps with one of 0 to 2, then i=1 swaps with 0 or 1.
        for (int i = array.length - 1; i > 0; i--) {
            int j = randomIndex(i + 1);
            int tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public static <T> T pick(List<T> list) {
        // A null or empty list passes index -1 instead of calling randomIndex, because
        // Random.nextInt(0) throws.
        return ArrayUtils.get(list, list != null && !list.isEmpty() ? randomIndex(list.size()) : -1);
    }
}
