package app.res;

/**
 * Holds a single resource ID constant named value.
 */
public final class ResIdsH {
    public static final int value = 0x7f05004d;
}
