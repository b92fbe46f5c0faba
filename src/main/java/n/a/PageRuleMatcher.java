/*
 * Exposes coroutine builders as static methods: launch and startCoroutine forward to
 * CoroutineBuilders and runBlocking to BlockingBuilders, each returning the delegate's result
 * unchanged. The $default variants pass their extra int and Object through as they are.
 */
package n.a;

import m.Unit;
import m.c0.c.Function2;
import m.z.Continuation;
import m.z.CoroutineContext;

public final class PageRuleMatcher {
    /**
     * Returns the Job created by the delegate, so callers can cancel it or wait on it.
     */
    public static final Job launch(CoroutineScope launch, CoroutineContext context, CoroutineStart coroutineStart, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> function2) {
        return CoroutineBuilders.launch(launch, context, coroutineStart, function2);
    }

    public static Job launch$default(CoroutineScope launch, CoroutineContext context, CoroutineStart coroutineStart, Function2 function2, int i, Object obj) {
        return CoroutineBuilders.launch$default(launch, context, coroutineStart, function2, i, obj);
    }

    /**
     * InterruptedException comes from the delegate and is not caught here.
     */
    public static final <T> T runBlocking(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2) throws InterruptedException {
        return BlockingBuilders.runBlocking(context, function2);
    }

    public static Object runBlocking$default(CoroutineContext context, Function2 function2, int i, Object obj) throws InterruptedException {
        return BlockingBuilders.runBlocking$default(context, function2, i, obj);
    }

    /**
     * Returns Object rather than T, matching the delegate's signature.
     */
    public static final <T> Object startCoroutine(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, Continuation<? super T> continuation) {
        return CoroutineBuilders.startCoroutine(context, function2, continuation);
    }
}
