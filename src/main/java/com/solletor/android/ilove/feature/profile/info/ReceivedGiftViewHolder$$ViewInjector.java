/*
 * Binds the four views of a received-gift row to the fields of a ReceivedGiftViewHolder, and
 * clears them again. inject looks each view up by id through the Finder and casts it to the
 * field's widget type. reset sets every field back to null.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.StretchyImageView;

public class ReceivedGiftViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.info.ReceivedGiftViewHolder target, Object source) {
    View view;
    // findRequiredView reports the quoted field description when the id is absent from the source,
    // so a row layout lacking any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_image, "field 'imageView'");
    target.imageView = (StretchyImageView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_count, "field 'countView'");
    target.countView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_name, "field 'nameView'");
    target.nameView = (TextView) view;
  }

  /**
   * Drops the holder's view references; it does not touch the views themselves.
   */
  public static void reset(com.solletor.android.ilove.feature.profile.info.ReceivedGiftViewHolder target) {
    target.imageView = null;
    target.imageViewProgress = null;
    target.countView = null;
    target.nameView = null;
  }
}
