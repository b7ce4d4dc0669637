/*
 * Binds the photo-edit layout's views to AbstractPhotoEditionActivity's fields and wires the
 * add-tag button to onAddTagClick. reset clears the same fields again.
 */
package com.solletor.android.ilove.feature.photos;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

/**
 * findRequiredView fails when an id is absent from source, so the layout must already be inflated
 * before inject is called.
 */
public class AbstractPhotoEditionActivity$$ViewInjector { public static void inject(final ButterKnife.Finder finder, final com.solletor.android.ilove.feature.photos.AbstractPhotoEditionActivity target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.photo_edit_image_progress, "field 'imageProgress'");
    target.imageProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.photo_edit_image, "field 'photoImage'");
    target.photoImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.photo_edit_image_caption, "field 'photoCaptionText'");
    target.photoCaptionText = (android.widget.MultiAutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.photo_edit_save, "field 'saveButton'");
    target.saveButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.photo_edit_add_tag, "method 'onAddTagClick'");
    // ButterKnife's debouncing listener ignores a second click that arrives right after the first,
    // so a double tap does not insert two tags.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onAddTagClick(p0);
      }
    });
  }

  /**
   * Only the four view fields are nulled; the click listener stays attached to the add-tag view.
   */
  public static void reset(com.solletor.android.ilove.feature.photos.AbstractPhotoEditionActivity target) {
    target.imageProgress = null;
    target.photoImage = null;
    target.photoCaptionText = null;
    target.saveButton = null;
  }
}
