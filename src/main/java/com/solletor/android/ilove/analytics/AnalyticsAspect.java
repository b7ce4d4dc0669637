/*
 * Weaves analytics into the app without explicit calls. Once the application's onCreate finishes,
 * this aspect fills its tracker and context fields from the RoboGuice injector. Before then both
 * are null, and every piece of advice quietly does nothing. Page names are built from annotation
 * values, a parent prefix for child screens, and ":data" suffixes from AnalyticsViewData. The
 * names then go to the tracker. Event advice and remarketing advice follow the same guard.
 */
package com.solletor.android.ilove.analytics;

import static com.solletor.android.ilove.Constants.TAG;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.config.ILoveAndroidApplication;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.inject.Inject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

@Aspect
public class AnalyticsAspect {

    @Inject
    private AnalyticsTracker tracker;

    @Inject
    private Context context;

    @After("execution(* com.solletor.android.ilove.config.ILoveAndroidApplication.onCreate(..))")
    public void grabApplicationContext(JoinPoint jp) {
        Log.d(TAG, "Initializing Analytics Aspect!");
        // The join point target is the application instance, because the pointcut matches only its
        // onCreate.
        ILoveAndroidApplication application = (ILoveAndroidApplication) jp.getTarget();
        RoboInjector injector = RoboGuice.getInjector(application.getApplicationContext());
        // Injection fills tracker and context on this aspect instance; the other advice relies on
        // those fields being non-null.
        injector.injectMembersWithoutViews(this);
    }

    @Before("execution(* com.solletor.android.ilove.config.ILoveAndroidApplication.onTerminate())")
    public void applicationEnds(JoinPoint jp) {
        Log.d(TAG, "Terminating Analytics Aspect!");
        if (tracker != null) {
            tracker.stopTracking();
        }
    }

    @After("execution(@Analytics * * (..))")
    public void trackPageView(JoinPoint jp) {
        if (tracker != null) {

            StringBuilder viewData = new StringBuilder();
            Object target = jp.getTarget();
            Analytics analytics = target.getClass().getAnnotation(Analytics.class);

            if (analytics != null && !isEmpty(analytics.value())) {
                if (analytics.child()) {
                    // Example: a fragment marked Photos with child=true, inside an activity marked
                    // Profile, whose activity and fragment view data are 42 and 3, yields
                    // Profile/Photos:42:3.
                    viewData.append(getParent(target)).append("/").append(analytics.value());

                    Object parent = getParentTarget(target);
                    appendViewData(viewData, parent);
                }
                else {
                    viewData.append(analytics.value());
                }
            }
            else {
                viewData.append(jp.toShortString());
            }

            appendViewData(viewData, target);

            tracker.trackView(viewData.toString());
        }
    }

    @Around("execution(* *(..)) && @annotation(view)")
    public Object trackPageView(ProceedingJoinPoint pjp, AnalyticsView view) throws Throwable {

        if (tracker != null) {
            StringBuilder viewData = new StringBuilder();
            viewData.append(view.value());

            Object target = pjp.getTarget();
            appendViewData(viewData, target);

            tracker.trackView(viewData.toString());
        }

        return pjp.proceed();
    }

    @After("(execution(public void com.solletor.android.ilove.app.ILoveFragment.onResume()) || "
    + "execution(void com.solletor.android.ilove.app.ILove*Activity.onResume())) && within(com.solletor.android.ilove.app.*)")
    public void trackFragmentView(JoinPoint jp) {
        if (tracker != null) {
            Object target = jp.getTarget();
            Analytics analytics = target.getClass().getAnnotation(Analytics.class);
            if (analytics != null && !isEmpty(analytics.value())) {

                StringBuilder viewData = new StringBuilder();


                if (analytics.child()) {
                    viewData.append(getParent(target)).append("/").append(analytics.value());

                    Object parent = getParentTarget(target);
                    appendViewData(viewData, parent);

                }
                else {
                    viewData.append(analytics.value());
                }

                appendViewData(viewData, target);

                tracker.trackView(viewData.toString());
            }
        }
    }


    @Around("execution(* *(..)) && @annotation(event)")
    public Object trackEvent(ProceedingJoinPoint pjp, AnalyticsEvent event) throws Throwable {

        if (tracker != null) {
            tracker.trackEvent(event.category(), event.action(), event.label());
        }

        return pjp.proceed();
    }

    @After("execution(@AdWordsRemarketing * * (..))")
    public void adsRemarketing(JoinPoint jp) {

        if (context != null && ApplicationUtils.isProduction(context)) {
            try {
                AdWordsRemarketingReporter.reportWithConversionId(context.getApplicationContext(),
                        "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "People", null);

            }
            catch (Throwable t) {
                ApplicationUtils.getInstance(context, ExceptionNotifier.class).notify(t);
            }
        }
    }

    /**
     * Does nothing for a null target or one without view data, so callers may pass null parents.
     */
    private void appendViewData(StringBuilder viewData, Object target) {
        if (target instanceof AnalyticsViewData) {
            String data = ((AnalyticsViewData) target).getViewData();
            if (data != null) {
                viewData.append(":").append(data);
            }
        }
    }

    /**
     * For a fragment this is the host activity's Analytics value, or an empty string when
     * detached. For any other object it is that object's own value, so a non-fragment child marked
     * Main gives Main/Main.
     */
    private String getParent(Object target) {
        Object activity = target;
        if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        }

        return activity == null ? "" : getAnalyticsValue(activity);

    }

    /**
     * Only fragments have a parent here; for anything else the result is null, and no parent data
     * is appended.
     */
    private Object getParentTarget(Object target) {
        return target instanceof Fragment ? ((Fragment) target).getActivity() : null;
    }

    private String getAnalyticsValue(Object target) {
        Analytics analytics = target.getClass().getAnnotation(Analytics.class);

        return (analytics != null && !isEmpty(analytics.value())) ? analytics.value() : "";

    }

    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
