package com.solletor.android.ilove.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

  /**
   * The cache is shared by all callers and never cleared. It is a plain HashMap, so it is not
   * synchronized for use from more than one thread.
   */
  private static Map<String, Typeface> fontCache = new HashMap<String, Typeface>();

  public static void fixPasswordFontSpacing(EditText passwordText) {
    // The font is reset and the transformation applied again so that dots in a password field use
    // the default font's spacing.
    passwordText.setTypeface(Typeface.DEFAULT);
    passwordText.setTransformationMethod(new PasswordTransformationMethod());
  }

  public static void useRobotoLightFont(TextView view) {
    if (view != null) {
      view.setTypeface(getFont(view.getContext(), "Roboto-Light.ttf"));
    }
  }

  public static void useRobotoRegularFont(TextView view) {
    if (view != null) {
      view.setTypeface(getFont(view.getContext(), "Roboto-Regular.ttf"));
    }
  }

  public static void useRobotoMediumFont(TextView view) {
    if (view != null) {
      view.setTypeface(getFont(view.getContext(), "Roboto-Medium.ttf"));
    }
  }

  public static void useNerisLightFont(TextView view) {
    if (view != null) {
      view.setTypeface(getFont(view.getContext(), "Neris-Light.otf"));
    }
  }

  public static void useNerisRegularFont(TextView view) {
    if (view != null) {
      view.setTypeface(getFont(view.getContext(), "Neris-Regular.otf"));
    }
  }

  public static void useNerisBoldFont(TextView view) {
    if (view != null) {
      view.setTypeface(getFont(view.getContext(), "Neris-Bold.otf"));
    }
  }

  /**
   * Overrides the default font of all {@link TextView} contained in the given
   * widget, excluding the ones belonging to iLOVE's framework that are already
   * overriding the default font.
   * 
   * @param v
   *          the widget that contains the {@link TextView}(s) whom font must be
   *          overriden
   * 
   */
  public static void overrideTextViewFont(View v) {

    try {
      if (v instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
          View child = vg.getChildAt(i);
          overrideTextViewFont(child);
        }
      } else if (//
          (v instanceof NerisTextView) ||//
              (v instanceof NerisButton) ||//
              (v instanceof RobotoCheckedTextView) ||//
              (v instanceof RobotoTextView)//
      ) {
        // This is one of our android framework TextView which already defines
        // a custom font.
        // To this thing to work properly, all the other TextView will have to
        // have a custom font too.
      } else if (v instanceof TextView) {
        TextView textView = (TextView) v;
        Typeface defaultTypeFace = textView.getTypeface();
        // A TextView with no typeface is treated as NORMAL style.
        final int defaultStyle = defaultTypeFace == null ? Typeface.NORMAL : defaultTypeFace.getStyle();
        useRobotoFont(v.getContext(), textView, defaultStyle);
      }
    } catch (Exception ex) {
      // A failure is logged and the rest of the walk for this call is stopped, but the screen
      // still shows.
      Log.w("iLOVE", "Overriding font fail!", ex);
    }
  }

  /**
   * Italic is dropped: NORMAL and ITALIC both map to Light, BOLD and BOLD_ITALIC to Medium. Any
   * other style leaves the typeface unchanged.
   */
  public static void useRobotoFont(Context context, TextView textView, final int defaultStyle) {
    if (defaultStyle == Typeface.NORMAL) {
      textView.setTypeface(getFont(context, "Roboto-Light.ttf"));
    } else if (Typeface.ITALIC == defaultStyle) {
      textView.setTypeface(getFont(context, "Roboto-Light.ttf"));
    } else if (Typeface.BOLD == defaultStyle) {
      textView.setTypeface(getFont(context, "Roboto-Medium.ttf"));
    } else if (Typeface.BOLD_ITALIC == defaultStyle) {
      textView.setTypeface(getFont(context, "Roboto-Medium.ttf"));
    }
  }

  public static void useNerisFont(Context context, TextView textView, final int defaultStyle) {
    if (defaultStyle == Typeface.NORMAL) {
      textView.setTypeface(getFont(context, "Neris-Light.otf"));
    } else if (Typeface.ITALIC == defaultStyle) {
      textView.setTypeface(getFont(context, "Neris-Light.otf"));
    } else if (Typeface.BOLD == defaultStyle) {
      textView.setTypeface(getFont(context, "Neris-Regular.otf"));
    } else if (Typeface.BOLD_ITALIC == defaultStyle) {
      textView.setTypeface(getFont(context, "Neris-Regular.otf"));
    }
  }

  /**
   * Forces the default font of all {@link TextView} contained in the given
   * widget to use the Robot font, excluding the ones belonging to iLOVE's
   * framework that are already overriding the default font.
   * 
   * @param v
   *          the widget that contains the {@link TextView}(s) whom font must be
   *          overriden
   * 
   * @param font
   *          the Robot font to use
   */
  public static void overrideTextViewFont(View v, RobotoFont font) {

    try {
      if (v instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
          View child = vg.getChildAt(i);
          overrideTextViewFont(child, font);
        }
      } else if (//
          (v instanceof NerisTextView) ||//
              (v instanceof NerisButton) ||//
              (v instanceof RobotoCheckedTextView) ||//
              (v instanceof RobotoTextView)//
      ) {
        // This is one of our android framework
        // TextView which already defines
        // a custom
        // font.
        // To this thing to work properly, all
        // the other TextView will have to have
        // a custom font too.
      } else if (v instanceof TextView) {
        if (RobotoFont.MEDIUM == font) {
          useRobotoMediumFont((TextView) v);
        } else if (RobotoFont.REGULAR == font) {
          useRobotoRegularFont((TextView) v);
        } else {
          useRobotoLightFont((TextView) v);
        }
      }
    } catch (Exception ex) {
      Log.w("iLOVE", "Overriding font fail!", ex);
    }
  }

  public static Typeface getFont(Context context, String fontName) {
    Typeface font = fontCache.get(fontName);
    if (font == null) {
      // Font files are read from assets/fonts/ and created only once per name.
      font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontName));
      fontCache.put(fontName, font);
    }
    return font;
  }

  public enum RobotoFont {
    LIGHT, REGULAR, MEDIUM;
  }

}
