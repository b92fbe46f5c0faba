/*
 * Wraps an array as a fixed-size List through Arrays.asList, so writes to the list go through to
 * the array.
 */
package m.x;

import java.util.Arrays;
import java.util.List;

public class ListUtils {
    public static <T> List<T> asList(T[] t) {
        return Arrays.asList(t);
    }
}
