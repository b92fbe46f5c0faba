/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): marks an activity or a static Intent-building method as the target of host/path. */
package com.bratetia.library.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RouterAnno {
    String host() default "";

    String path() default "";
}
