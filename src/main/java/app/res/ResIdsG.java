package app.res;

/**
 * Holds a single resource ID constant named value.
 */
public final class ResIdsG {
    public static final int value = 0x7f030153;
}
