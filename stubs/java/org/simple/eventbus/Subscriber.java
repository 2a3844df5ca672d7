// Stands in for AndroidEventBus's @Subscriber (org.simple.eventbus), written from the app's callers:
// marks a one-argument method, private or public, that EventBus calls for posted objects of its parameter's class.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no attributes; kept at runtime for reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
}
