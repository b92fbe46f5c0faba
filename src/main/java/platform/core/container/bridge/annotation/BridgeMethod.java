/*
 * Kept at runtime so it can be read by reflection on handler methods; serialThread defaults to
 * false, so a method must opt in to serial calls.
 */
package platform.core.container.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bridge handler's method that a page can call by its name; serialThread: the calls run one
 * after another off the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    boolean serialThread() default false;
}
