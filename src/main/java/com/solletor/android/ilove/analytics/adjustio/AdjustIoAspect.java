/*
 * Calls the attribution hooks after each Activity subclass in the app package resumes or pauses,
 * so activities need no explicit calls.
 */
package com.solletor.android.ilove.analytics.adjustio;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AdjustIoAspect {

    /**
     * Activity+ matches subclasses too, and within limits matching to classes directly in the app
     * package, which makes the cast to Activity below valid.
     */
    @After("execution(* android.app.Activity+.onResume(..)) && within(com.solletor.android.ilove.app.*)")
    public void onResume(JoinPoint jp) {
        Activity activity = (Activity) jp.getTarget();
        AdjustIOUtils.onResume(activity);
    }

    @After("execution(* android.app.Activity+.onPause(..)) && within(com.solletor.android.ilove.app.*)")
    public void onPause(JoinPoint jp) {
        Activity activity = (Activity) jp.getTarget();
        AdjustIOUtils.onPause(activity);
    }
}
