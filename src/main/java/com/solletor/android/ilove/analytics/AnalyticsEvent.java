/*
 * Marks a method whose every call sends an analytics event with the given category, action and
 * label.
 */
package com.solletor.android.ilove.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnalyticsEvent {

    String label() default "";
    String action() default "";
    String category() default "";
}
