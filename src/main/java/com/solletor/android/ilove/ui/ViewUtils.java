package com.solletor.android.ilove.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    public static void hideKeyboard(Context context, View view) {
        if (view instanceof EditText) {
            hideKeyboard(context, (EditText) view);
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns 0 when the activity is no longer running, so callers must cope with a zero width.
     */
    public static int getDisplayWidth(Activity activity) {
    	if (ActivityUtils.isActivityStillRunning(activity)) {
	        Display display = activity.getWindowManager().getDefaultDisplay();
	        // API levels below 13 lack Display.getSize, so the older getWidth call is used there.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
	            return display.getWidth();
	        } else {
	            Point size = new Point();
	            display.getSize(size);
	            return size.x;
	        }
    	} else {
    		return 0;
    	}

    }

    public static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static boolean isSmallScreenWidth(Context context) {
        // Compares raw pixels, not dp, so the result depends on device density.
        return (getDisplay(context).getWidth() <= 500);
    }

    /**
     * Unchecked cast: a wrong T only fails with ClassCastException where the result is used.
     */
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Depth-first search; a matching child's descendants are added before the child itself, and
     * tags match by equals.
     */
    public static List<View> findViewsByTag(ViewGroup group, String tag) {
        List<View> views = new ArrayList<View>();
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(findViewsByTag((ViewGroup) child, tag));
            }
            Object t = child.getTag();
            if (t != null && t.equals(tag)) {
                views.add(child);
            }
        }
        return views;
    }

    /**
     * Span method to set the click listener on the part of text that is delimited by the tags "&lt;u&gt;" and
     * "&lt;/u&gt;".
     * <p>
     * Example of string with HTML:
     * </p>
     * 
     * <pre>
     *  &lt;string name="some_value"&gt;Do you work at &lt;u&gt;Facebook&lt;/u&gt;?&lt;/string&gt;
     * </pre>
     * 
     * @param context
     * @param textView
     * @param stringId
     * @param clickListener
     */
    public static void span(final Context context, final TextView textView, final int stringId, final View.OnClickListener clickListener) {
        textView.setText(span(context, stringId, clickListener));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only the first underline span is used. Text without a SpannedString or without any underline
     * is returned unchanged and is not clickable.
     */
    public static CharSequence span(final Context context, final int stringId, final View.OnClickListener clickListener) {
        CharSequence txt = context.getText(stringId);
        if (txt instanceof SpannedString) {
            SpannedString spanned = (SpannedString) txt;
            UnderlineSpan[] underlineSpans = spanned.getSpans(0, txt.length(), UnderlineSpan.class);
            if (underlineSpans.length > 0) {
                UnderlineSpan underlineSpan = underlineSpans[0];
                int spanStart = spanned.getSpanStart(underlineSpan);
                int spanEnd = spanned.getSpanEnd(underlineSpan);
                // Built from plain text, so all original styling, including the underline, is
                // dropped and only the click span remains.
                SpannableString result = new SpannableString(txt.toString());
                result.setSpan(new ClickableSelectorSpan() {
                    @Override
                    public void doOnClick(View widget) {
                        clickListener.onClick(widget);
                    }
                }, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return result;
            }
        }
        return txt;
    }

    public static void removeAllViewsExcept(LinearLayout linearLayout, int exceptResId) {
        // Iterates backwards so removals don't shift unvisited indexes; stopping at i > 0 always
        // keeps the child at index 0.
        for (int i = linearLayout.getChildCount() - 1; i > 0; i--) {
            View v = linearLayout.getChildAt(i);
            if (exceptResId != v.getId()) {
                linearLayout.removeView(v);
            }
        }
    }

    public static boolean isVisible(View view) {
        return view == null ? false : view.getVisibility() == View.VISIBLE;
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * Unlike setVisible, hiding uses GONE so the view gives up its layout space.
     */
    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    public static float getTransX(Matrix matrix) {
        // The matrix holds 9 values in a 3x3 layout; MTRANS_X picks out the horizontal
        // translation.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * This method converts dp unit (density pixels) to equivalent device pixels.
     * 
     * @param context
     *            Context to get resources and device specific display metrics
     * @param dp
     *            A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A int value to represent Pixels equivalent to dp according to device
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        float px = r.getDisplayMetrics().density * dp;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 1.5 and 3 dp
        // gives 4.5, which becomes 5.
        return (int) (px + 0.5f); // round result
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     * 
     * @param context
     *            Context to get resources and device specific display metrics
     * @param px
     *            A value in px (pixels) unit. Which we need to convert into dp
     * @return A int value to represent dp equivalent to px value
     */
    public static int pxToDp(Context context, int px) {
        Resources r = context.getResources();
        // densityDpi / 160 is the density scale; the result is truncated, not rounded, e.g. 5 px
        // at 240 dpi gives 3.33, which becomes 3.
        float dp = px / (r.getDisplayMetrics().densityDpi / 160f);
        return (int) dp;
    }

    public static int getPreferedWidth(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        // The smaller side is the portrait width whatever the current orientation.
        return Math.min(d.getHeight(), d.getWidth());
    }

    public static void inject(Activity activity) {
        ButterKnife.inject(activity);
    }

    public static void inject(View view) {
        // Fonts are overridden after injection, across the view passed in.
        ButterKnife.inject(view);
        FontUtils.overrideTextViewFont(view);
    }

    /**
     * @param target
     *            Target object for view injection
     * @param source
     *            The root source for view lookup
     */
    public static void inject(Object target, View source) {
        ButterKnife.inject(target, source);
        FontUtils.overrideTextViewFont(source);
    }

}
