/* Stand-in for the router library (renamed "Component"-style router, no registry serves it): marks a generated (here: hand-written) table class. */
package com.bratetia.library.router.annotation.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ComponentGeneratedAnno {
}
