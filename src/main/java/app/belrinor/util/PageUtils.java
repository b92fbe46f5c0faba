/*
 * Picks a rung on a fixed ladder of five 16:9 sizes. levelFor turns the bandwidth into a starting
 * rung, each further picture moves one rung smaller, and size clamps the result to the ladder.
 */
package app.belrinor.util;

/**
 * Picture size, {width, height}, to ask for when watching video, from the layout, the number of
 * pictures shown and the call's bandwidth in kbit/s. Sizes step down as the bandwidth falls and as
 * more pictures share the screen.
 */
public final class PageUtils {
    private static final int[][] SIZES = {
            {1920, 1080}, {1280, 720}, {960, 540}, {640, 360}, {320, 180}
    };

    private PageUtils() {
    }

    /**
     * Index into SIZES for one full-screen picture at this bandwidth.
     */
    private static int levelFor(int bandwidth) {
        if (bandwidth >= 2048) {
            return 0;
        } else if (bandwidth >= 1024) {
            return 1;
        } else if (bandwidth >= 512) {
            return 2;
        } else if (bandwidth >= 256) {
            return 3;
        }
        return 4;
    }

    private static int[] size(int level) {
        // Clamping keeps many pictures from running past the smallest size: level 7 gives 320x180.
        // A fresh array is returned, so callers can change it without touching SIZES.
        int index = Math.max(0, Math.min(SIZES.length - 1, level));
        return new int[]{SIZES[index][0], SIZES[index][1]};
    }

    /**
     * One picture fills the screen; each further picture halves the share of the bandwidth.
     */
    public static int[] defaultPage(int viewCount, int bandwidth) {
        // Example: 2 pictures at 1500 kbit/s give level 1 plus 1, which is 960x540; a count of 0
        // or less counts as one picture.
        return size(levelFor(bandwidth) + Math.max(0, viewCount - 1));
    }

    /**
     * Gallery tiles: one level below the default for the same count; a shared (high capability)
     * SVC watch keeps the default level.
     */
    public static int[] galleryPage(int viewCount, int bandwidth, boolean sharedWatch) {
        int level = levelFor(bandwidth) + Math.max(0, viewCount - 1);
        return size(sharedWatch ? level : level + 1);
    }

    /**
     * The small picture beside shared data: 640x360 at most, 320x180 without a shared SVC watch on
     * a low bandwidth.
     */
    public static int[] auxDataPage(int bandwidth, boolean sharedWatch) {
        // Without a shared watch, 1500 kbit/s gives level 1+2=3, which is 640x360, and 800 kbit/s
        // gives 2+2=4, which is 320x180; the max keeps the size from going above 640x360.
        return size(Math.max(3, sharedWatch ? 3 : levelFor(bandwidth) + 2));
    }

    /**
     * The floating mini window: the smallest size.
     */
    public static int[] miniWatchPage(int bandwidth) {
        return size(SIZES.length - 1);
    }
}
