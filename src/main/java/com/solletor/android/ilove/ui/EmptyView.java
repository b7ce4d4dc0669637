/*
 * Container for empty-content screens that inflates a vertical or horizontal layout, binds its
 * image, tip, optional title and optional action views, and fills them from XML attributes. Title
 * and tip text may hold gender tokens of the form [g=female|male], resolved against a gender taken
 * from the hosting activity's intent profile or set later with setGender, which rewrites both
 * texts from the XML values. Each text view's visibility follows whether its text is empty,
 * through ViewUtils.setVisibleOrGone.
 */
package com.solletor.android.ilove.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * {@link EmptyView} is meant to be added as a root of custom layouts dedicated
 * to display empty content.
 */
public class EmptyView extends LinearLayout {

  /**
   * Matches [g=first|second] with word characters in each slot; group 1 is used for female and
   * group 2 for male, so [g=belle|beau] becomes beau for a male gender.
   */
  private static final Pattern GENDER_TOKEN_PATTERN = Pattern.compile("\\[g=(\\w+)\\|(\\w+)\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * Value of android:orientation for horizontal; when the attribute is absent the read returns -1
   * and the vertical layout is used.
   */
  private static final int ORIENTATION_HORIZONTAL = 0;

  /**
   * The raw XML title and tip are kept so setGender can re-resolve their tokens against a new
   * gender.
   */
  private final CharSequence tipText;
  private final CharSequence actionText;
  private final CharSequence titleText;
  private Gender gender;

  @InjectView(R.id.empty_view_image)
  ImageView imageView;
  @InjectView(R.id.empty_view_tip)
  TextView tipView;
  @InjectView(R.id.empty_view_title) @Optional
  TextView titleView;
  @InjectView(R.id.empty_view_action) @Optional
  TextView actionView;

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setOrientation(LinearLayout.VERTICAL);

    final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);

    titleText = typedArray.getText(R.styleable.EmptyView_emptyTitle);
    tipText = typedArray.getText(R.styleable.EmptyView_emptyTip);
    actionText = typedArray.getText(R.styleable.EmptyView_emptyActionText);

    Drawable icon = typedArray.getDrawable(R.styleable.EmptyView_emptyIcon);
    boolean displayBackground = typedArray.getBoolean(R.styleable.EmptyView_emptyDisplayBackground, true);

    final int orientation = typedArray.getInt(R.styleable.EmptyView_android_orientation, -1);
    typedArray.recycle();

    if (orientation == ORIENTATION_HORIZONTAL) {
      LayoutInflater.from(context).inflate(R.layout.empty_view_horizontal, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.empty_view, this);
    }

    // Must follow inflation and come before every setter below, since they use the bound views.
    ButterKnife.inject(this);

    imageView.setImageDrawable(icon);

    if (!displayBackground) {
      findViewById(R.id.empty_view_layout).setBackgroundDrawable(null);
    }
    // Fills title and tip from the XML texts using the detected gender.
    setGender(detectGender(context));
    setActionText(actionText);
  }

  public void setGender(Gender gender) {
    this.gender = gender;
    setTitleText(titleText);
    setTipText(tipText);
  }

  public void setOnActionClickListener(OnClickListener listener) {
    if (actionView != null) {
      actionView.setOnClickListener(listener);
    }
  }

  public void setTitleText(int resid) {
    setTitleText(getContext().getText(resid));
  }

  public void setTitleText(CharSequence text) {
    if (titleView != null) {
      CharSequence title = replaceGenderToken(gender, text);
      titleView.setText(title);
      ViewUtils.setVisibleOrGone(titleView, StringUtils.isNotEmpty(title));
    }
  }

  public void setIcon(int resId) {
    imageView.setImageResource(resId);
  }

  public void setIcon(Drawable drawable) {
    imageView.setImageDrawable(drawable);
    imageView.invalidate();
  }

  public void setTipText(int resid) {
    setTipText(getContext().getText(resid));
  }

  public void setTipText(CharSequence text) {
    tipView.setText(replaceGenderToken(gender, text));
    ViewUtils.setVisibleOrGone(tipView, StringUtils.isNotEmpty(text));
  }

  public void setActionText(int resid) {
    setActionText(getContext().getText(resid));
  }

  public void setActionText(CharSequence text) {
    if (actionView != null) {
      actionView.setText(text);
      ViewUtils.setVisibleOrGone(actionView, StringUtils.isNotEmpty(text));
    }
  }

  @Override
  @Deprecated
  public void setOnClickListener(OnClickListener l) {
    // Redirect click on the whole view to the tipView. The default behavior should be to have the textView clickable with a
    // reasonable padding.
    tipView.setOnClickListener(l);
  }

  public ImageView getImageView() {
    return imageView;
  }

  private Gender detectGender(Context context) {
    Gender gender = Gender.MALE;
    if (context instanceof Activity) {
      Activity activity = ((Activity) context);
      if (activity.getIntent() != null) {
        // The profile is read from the activity's intent extras by IntentUtils; any other context,
        // a missing intent or a missing profile keeps the default MALE.
        UserProfileBasic currentProfile = IntentUtils.getExtraFrom(activity.getIntent());
        if (currentProfile != null) {
          gender = currentProfile.getGender();
        }
      }
    }
    return gender;
  }

  /**
   * Each match found in the original text replaces every occurrence of that token in the result
   * through TextUtils.replace, and the search resumes after the match in the original text.
   * Example: "Hi [g=belle|beau]" becomes "Hi beau" when Gender.isMale is true for the gender; null
   * text returns null.
   */
  private CharSequence replaceGenderToken(Gender gender, final CharSequence text) {
    CharSequence processedText = text;
    if (processedText != null) {
      Matcher matcher = GENDER_TOKEN_PATTERN.matcher(processedText);
      int start = 0;
      while (matcher.find(start)) {
        String femaleTag = matcher.group(1);
        String maleTag = matcher.group(2);
        processedText = TextUtils.replace(processedText, //
            new String[] { matcher.group() }, //
            new String[] { Gender.isMale(gender) ? maleTag : femaleTag }//
        );
        start = matcher.end();
      }
    }
    return processedText;
  }
}
