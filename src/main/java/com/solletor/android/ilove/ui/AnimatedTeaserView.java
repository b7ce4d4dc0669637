/*
 * Shows a banner that slides down from above its resting spot, overshoots by 25 px, settles, then
 * after a 4 s or 8 s pause slides back up and turns GONE. The show and delayed hide animations run
 * in sequence inside one AnimatorSet kept in a field, so a click or hide() can cancel the pending
 * hide; a click then plays an immediate slide-up instead. The height is computed once per animated
 * show and shared by both slides; it stays 0 until the first animated show, and while it is 0
 * hiding skips the animation.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimatedTeaserView extends TeaserView implements View.OnClickListener {

  private static final int SHORT_HIDE_DELAY_DURATION = 4000;
  private static final int LONG_HIDE_DELAY_DURATION = 8000;
  private static final int DEFAULT_DURATION = 1000;
  private static final int SHOW_DELAY_DURATION = 250;
  /**
   * Overshoot in pixels past the resting position in each slide; it is also added six times (150)
   * to the computed height.
   */
  private static final int BOUNCING_OFFSET = 25;

  private AnimatorSet animatorSet;
  private float height;

  private enum AnimationDuration {
    SHORT, LONG, NONE;
  };

  public AnimatedTeaserView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    hide(AnimationDuration.SHORT);
  }

  @Override
  public void show() {
    show(AnimationDuration.NONE);
  }

  public void showWithShortAnimation() {
    show(AnimationDuration.SHORT);
  }

  public void showWithLongAnimation() {
    show(AnimationDuration.LONG);
  }

  private void show(AnimationDuration animationDuration) {
    if (AnimationDuration.NONE == animationDuration) {
      setVisibility(View.VISIBLE);
    } else {
      height = computeHeight();
      animatorSet = new AnimatorSet();
      // The hide animation's start delay counts from the end of the show animation, so after the
      // 250 ms delay and 1 s slide the banner rests for the full 4 s or 8 s.
      animatorSet.playSequentially(newShowAnimation(), newHideAnimation(animationDuration));
      animatorSet.start();
    }
  }

  @Override
  public void hide() {
    hide(AnimationDuration.NONE);
  }

  private void hide(AnimationDuration animationDuration) {
    cancelAnimator();
    // height is 0 until an animated show has run, so there is no off-screen distance to slide to
    // and the view is just set to GONE.
    if (AnimationDuration.NONE == animationDuration || height == 0F) {
      setVisibility(View.GONE);
    } else if (height > 0) {
      newHideAnimation().start();
    }
  }

  private float computeHeight() {
    final float scale = getContext().getResources().getDisplayMetrics().density;
    final int padding = getPaddingBottom() + getPaddingTop();
    // Two zero specs are UNSPECIFIED with size 0, so the view reports its natural height.
    measure(0, 0);
    final int measuredHeight = getMeasuredHeight();
    // Example: measured height 40, padding 10, density 2 gives (40 + 10) * 2 + 0.5 + 150 = 250.5,
    // the distance above rest where both slides start and end.
    return (measuredHeight + padding) * scale + 0.5f + BOUNCING_OFFSET * 6;
  }

  private ObjectAnimator newShowAnimation() {
    ObjectAnimator animator = ObjectAnimator.ofFloat(//
        this, "translationY", //
        -height - BOUNCING_OFFSET, BOUNCING_OFFSET, 0//
    );
    animator.setStartDelay(SHOW_DELAY_DURATION);
    animator.setDuration(DEFAULT_DURATION);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        setVisibility(VISIBLE);
      };
    });
    return animator;
  }

  private ObjectAnimator newHideAnimation(AnimationDuration animationDuration) {
    ObjectAnimator hideAnimation = newHideAnimation();
    hideAnimation.setStartDelay(AnimationDuration.SHORT == animationDuration ? SHORT_HIDE_DELAY_DURATION : LONG_HIDE_DELAY_DURATION);
    return hideAnimation;
  }

  private ObjectAnimator newHideAnimation() {
    ObjectAnimator animator = ObjectAnimator.ofFloat(//
        this, "translationY", //
        0, BOUNCING_OFFSET, -height - BOUNCING_OFFSET//
    );
    animator.setDuration(DEFAULT_DURATION);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setVisibility(View.GONE);
      };
    });
    return animator;
  }

  private void cancelAnimator() {
    if (animatorSet != null) {
      if (animatorSet.isRunning() || animatorSet.isStarted()) {
        animatorSet.cancel();
      }
    }
  }
}
