package com.tencent.smtt.bridge.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记在方法上，用于指定执行JSBDSFunction的线程
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExecuteThread {
    /**
     * 在主线程执行
     */
    int MAIN = 0;

    /**
     * 按顺序依次执行
     */
    int SERIAL = 1;

    /**
     * 并发执行，多个JsFunction同时执行，没有前后执行顺序
     */
    int CONCURRENCY = 2;

    /**
     * 指定执行JSBDSFunction的线程
     */
    int thread() default MAIN;
}
