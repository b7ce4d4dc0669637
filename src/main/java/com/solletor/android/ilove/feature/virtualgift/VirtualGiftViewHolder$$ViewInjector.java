/*
 * Binds the gift row's image, loading spinner and credits label by their layout ids, casting each
 * found view to its field type. All three lookups use findRequiredView, so the row layout must
 * contain every id. reset clears the three fields so the holder no longer keeps the row's views.
 */
package com.solletor.android.ilove.feature.virtualgift;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class VirtualGiftViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VirtualGiftViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.virtual_gift_row_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.virtual_gift_row_image_progress, "field 'progressView'");
    target.progressView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.virtual_gift_row_credits, "field 'creditsView'");
    target.creditsView = (TextView) view;
  }

  public static void reset(VirtualGiftViewHolder target) {
    target.imageView = null;
    target.progressView = null;
    target.creditsView = null;
  }
}
