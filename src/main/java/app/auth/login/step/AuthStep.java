package app.auth.login.step;

/**
 * One login step in a chain. It reads its input context from the chain, then either proceeds with
 * a new context or ends the login through the callback.
 */
public interface AuthStep {

    /**
     * 链中各步骤间传递的上下文
     */
    interface Context {
    }

    interface Callback {

        void onSuccess(Context context);

        void onError(int errCode, String errMsg, Object data);

    }


    /**
     * Each chain instance is tied to one handler position and one context.
     */
    interface Chain {

        /**
         * 执行后续任务
         *
         * @param context 返回上下文
         * @return true 为调用成功, false为调用失败或没有后续任务可执行
         */
        boolean proceed(Context context, Callback callback);

        /**
         * 执行指定后续任务
         *
         * @param context 返回上下文
         * @return true 为调用成功, false为调用失败或没有后续任务可执行
         */
        boolean proceedAt(Context context, int offset, Callback callback);

        /**
         * 获取指定类型的上下文, 类型不符时返回 null
         */
        <T extends Context> T findContext(Class<T> clazz);
    }

    /**
     * 拦截处理
     */
    boolean handle(Chain chain, Callback callback);

}
