/*
 * Fills one table when the class loads, sized to the number of worker states, giving PARKING
 * through TERMINATED the values 1 to 5 in the listed order; any other state keeps 0.
 */
package n.a.p2;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

public final class WorkerStateMap {
    // Ordinal lookup table used by switches over the scheduler's worker state.
    public static final int[] $SwitchMap$n$a$p2$a_2$c_2 = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        $SwitchMap$n$a$p2$a_2$c_2[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$n$a$p2$a_2$c_2[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$n$a$p2$a_2$c_2[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$n$a$p2$a_2$c_2[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$n$a$p2$a_2$c_2[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
