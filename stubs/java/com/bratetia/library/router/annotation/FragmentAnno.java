/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): marks a fragment reachable by name. */
package com.bratetia.library.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface FragmentAnno {
    String[] value();
}
