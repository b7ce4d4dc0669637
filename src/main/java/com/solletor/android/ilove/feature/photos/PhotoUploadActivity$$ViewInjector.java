/*
 * Binds the upload screen's rotate ImageView from the layout source after the parent class's
 * bindings, and clears it again on reset; the field name is passed for the error message when the
 * view is missing.
 */
package com.solletor.android.ilove.feature.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PhotoUploadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PhotoUploadActivity target, Object source) {
    // Parent bindings run first so inherited views are set before this subclass's own.
    AbstractPhotoEditionActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.photo_edit_image_rotate, "field 'imageRotateView'");
    target.imageRotateView = (ImageView) view;
  }

  public static void reset(PhotoUploadActivity target) {
    AbstractPhotoEditionActivity$$ViewInjector.reset(target);
    target.imageRotateView = null;
  }
}
