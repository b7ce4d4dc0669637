/*
 * Binds the four views of the benefits layout to a FlirtPackagesBenefitsFragment and lets them go
 * again. inject finds each view by id through the ButterKnife Finder and casts it to its field's
 * type; reset sets the same four fields back to null.
 */
package com.solletor.android.ilove.freemium;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class FlirtPackagesBenefitsFragment$$ViewInjector {
  /**
   * The quoted field name goes into the error raised when a required id is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.freemium.FlirtPackagesBenefitsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_benefits_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_benefits_text_line1, "field 'textLine1View'");
    target.textLine1View = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_benefits_text_line2, "field 'textLine2View'");
    target.textLine2View = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_benefits_sub_text, "field 'subTextView'");
    target.subTextView = (TextView) view;
  }

  public static void reset(com.solletor.android.ilove.freemium.FlirtPackagesBenefitsFragment target) {
    target.imageView = null;
    target.textLine1View = null;
    target.textLine2View = null;
    target.subTextView = null;
  }
}
