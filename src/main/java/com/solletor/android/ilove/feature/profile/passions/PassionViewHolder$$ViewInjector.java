/*
 * Binds the four views of a passion row to the fields of a PassionViewHolder through ButterKnife's
 * finder. findRequiredView fails on a missing id and names the field in its message. reset nulls
 * the same four fields, so the holder drops its view references.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.RoundedProfileStretchyImageView;

public class PassionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PassionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_passions_image, "field 'imageView'");
    target.imageView = (RoundedProfileStretchyImageView) view;
    view = finder.findRequiredView(source, R.id.profile_passions_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_passions_shared_flag, "field 'sharedFlagView'");
    target.sharedFlagView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_passions_name, "field 'nameView'");
    target.nameView = (TextView) view;
  }

  public static void reset(PassionViewHolder target) {
    target.imageView = null;
    target.imageViewProgress = null;
    target.sharedFlagView = null;
    target.nameView = null;
  }
}
