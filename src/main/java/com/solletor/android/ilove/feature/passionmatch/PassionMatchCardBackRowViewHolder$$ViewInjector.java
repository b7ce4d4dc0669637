/*
 * Binds the row holder's image, progress bar and name views by id, failing with the quoted field
 * name if one is missing; reset clears all three fields to null.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PassionMatchCardBackRowViewHolder$$ViewInjector {
  /**
   * Each found view is cast to its field's type, so a layout with a different view class throws
   * ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchCardBackRowViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passion_match_card_back_row_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_back_row_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_back_row_name, "field 'nameView'");
    target.nameView = (TextView) view;
  }

  public static void reset(PassionMatchCardBackRowViewHolder target) {
    target.imageView = null;
    target.imageViewProgress = null;
    target.nameView = null;
  }
}
