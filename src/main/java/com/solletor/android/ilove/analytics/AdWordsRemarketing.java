/*
 * Marker annotation, kept at runtime, for methods that should report a remarketing conversion
 * after they run.
 */
package com.solletor.android.ilove.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface AdWordsRemarketing {
}
