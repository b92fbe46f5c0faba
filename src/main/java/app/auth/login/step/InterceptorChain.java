/*
 * Runs a list of AuthStep handlers in order. Each step receives a fresh chain holding its own
 * position and the context its predecessor passed on. The first chain starts at index -1, so
 * proceed (offset 1) runs handler 0. A handler can skip ahead with proceedAt: offset 2 from index
 * 3 runs handler 5. Each chain object may dispatch only once.
 */
package app.auth.login.step;

import java.util.List;

/**
 * 责任链模式实现
 */
public class InterceptorChain implements AuthStep.Chain {
    private final List<AuthStep> handlers;
    private final int index;
    private final AuthStep.Context context;
    private int proceedCount;

    public InterceptorChain(List<AuthStep> handlers, AuthStep.Context context) {
        this(handlers, -1, context);
    }

    public InterceptorChain(List<AuthStep> handlers, int index, AuthStep.Context context) {
        this.handlers = handlers;
        this.index = index;
        this.context = context;
    }


    @Override
    public boolean proceed(AuthStep.Context context, AuthStep.Callback callback) {
        return proceedAt(context, 1, callback);
    }

    /**
     * 执行指定后续任务
     *
     * @param context  返回上下文
     * @return true 为调用成功, false为调用失败或没有后续任务可执行
     */
    @Override
    public boolean proceedAt(AuthStep.Context context, int offset, AuthStep.Callback callback) {
        int at = index + offset;
        if (at >= 0 && at < handlers.size()) {
            // Counts dispatches on this chain object, so a second proceed reports error 0 instead
            // of running a step twice. Out-of-range calls never reach the counter.
            if (++proceedCount > 1) {
                callback.onError(0, "该任务已经在处理，请确认chain.proceed()只调用了一次", null);
                return false;
            }
            AuthStep next = handlers.get(at);

            // The new chain gets index at and the passed-in context, which is what the next step's
            // findContext sees. The method returns that step's own result.
            return next.handle(new InterceptorChain(handlers, at, context), new AuthStep.Callback() {
                @Override
                public void onSuccess(AuthStep.Context context) {
                    callback.onSuccess(context);
                }

                @Override
                public void onError(int errCode, String errMsg, Object data) {
                    callback.onError(errCode, errMsg, data);
                }
            });
        } else {
            // Past the last handler or before the first, the error is code 0 with the context as
            // data, and false is returned.
            callback.onError(0, "处理器索引不对", context);
        }

        return false;
    }


    @Override
    public <T extends AuthStep.Context> T findContext(Class<T> clazz) {
        // Matches the exact type or a subtype; anything else gives null.
        if (clazz.isInstance(context)) {
            return clazz.cast(context);
        }

        return null;
    }

    public AuthStep.Context getContext() {
        return context;
    }
}
