/*
 * Answers index, size and equality questions about lists, treating a null list as holding nothing,
 * so callers need no null check before asking.
 */
package app.util;

import java.util.List;

/**
 * Null-safe size and index checks of lists.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Whether index is inside the list. A null list has no index.
     */
    public static boolean hasIndex(List<?> list, int index) {
        // For a list of 3, index 3 or -1 gives false; a null list is rejected before size() is
        // called.
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return hasIndex(list, index);
    }

    /**
     * Whether the list holds at least size elements.
     */
    public static boolean hasSize(List<?> list, int size) {
        // A null list fails even when size is 0.
        return list != null && list.size() >= size;
    }

    /**
     * Whether both lists hold equal elements in the same order; two nulls are the same.
     */
    public static boolean isSame(List<?> first, List<?> second) {
        if (first == null || second == null) {
            return first == second;
        }
        // Both lists are non-null here, so List.equals compares them element by element in order.
        return first.equals(second);
    }
}
