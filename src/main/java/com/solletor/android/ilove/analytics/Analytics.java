/*
 * Runtime annotation naming a screen for page-view tracking; child marks a screen nested inside a
 * host activity.
 */
package com.solletor.android.ilove.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Analytics {
    String value() default "";
    // When true, the tracked name is prefixed with the host activity's own Analytics value.
    boolean child() default false;
}
