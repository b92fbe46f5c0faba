/*
 * Builds two identical lookup tables when the class loads. Each gives DEFAULT, ATOMIC,
 * UNDISPATCHED and LAZY the values 1 to 4 at their ordinal positions, and any constant not listed
 * keeps 0.
 */
package n.a;

import kotlinx.coroutines.CoroutineStart;

public final class CoroutineStartMap {
    // Ordinal lookup tables used by switches over CoroutineStart.
    public static final int[] $SwitchMap$n$a$i0 = new int[CoroutineStart.values().length];
    /**
     * Declared blank and assigned in the static block after the first table is filled, so both
     * tables are complete before class initialization finishes.
     */
    public static final int[] $SwitchMap$n$a$i0$;

    static {
        $SwitchMap$n$a$i0[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$n$a$i0[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$n$a$i0[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$n$a$i0[CoroutineStart.LAZY.ordinal()] = 4;
        $SwitchMap$n$a$i0$ = new int[CoroutineStart.values().length];
        $SwitchMap$n$a$i0$[CoroutineStart.DEFAULT.ordinal()] = 1;
        $SwitchMap$n$a$i0$[CoroutineStart.ATOMIC.ordinal()] = 2;
        $SwitchMap$n$a$i0$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
        $SwitchMap$n$a$i0$[CoroutineStart.LAZY.ordinal()] = 4;
    }
}
