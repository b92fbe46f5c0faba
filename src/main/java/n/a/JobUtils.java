/*
 * Static pass-throughs to JobFunctions that register completion handlers on a Job and cancel the
 * job of a CoroutineContext, adding no checks or logic of their own.
 */
package n.a;

import java.util.concurrent.CancellationException;
import m.z.CoroutineContext;

public final class JobUtils {
    public static final DisposableHandle invokeOnCompletion(Job invokeOnCompletion) {
        return JobFunctions.invokeOnCompletion(invokeOnCompletion);
    }

    /**
     * The int and Object are forwarded unchanged, and JobFunctions decides what they mean.
     */
    public static DisposableHandle invokeOnCompletion$default(Job invokeOnCompletion, int i, Object obj) {
        return JobFunctions.invokeOnCompletion$default(invokeOnCompletion, i, obj);
    }

    public static final void cancel(CoroutineContext context, CancellationException cancellationException) {
        JobFunctions.cancel(context, cancellationException);
    }

    public static void cancel$default(CoroutineContext context, CancellationException cancellationException, int i, Object obj) {
        JobFunctions.cancel$default(context, cancellationException, i, obj);
    }
}
