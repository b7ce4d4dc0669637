/*
 * Looks up the profile photo title, main photo, rotate button, notice text and Facebook thumbnail
 * row in a given source and assigns them to a SignUpPhotoUploadFragment. reset nulls those five
 * references again once the views are no longer used.
 */
package com.solletor.android.ilove.feature.signup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SignUpPhotoUploadFragment$$ViewInjector {
  /**
   * The casts tie each field to a view type in the layout, so a mismatch fails here. The label in
   * each lookup names the field when its id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signup.SignUpPhotoUploadFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_photo_upload_label, "field 'profilePhotoTitle'");
    target.profilePhotoTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.signup_photo, "field 'profilePhoto'");
    target.profilePhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.signup_photo_upload, "field 'profilePhotoUploadRotate'");
    target.profilePhotoUploadRotate = (ImageView) view;
    view = finder.findRequiredView(source, R.id.signup_photo_upload_notice, "field 'profileNoticieView'");
    target.profileNoticieView = (TextView) view;
    view = finder.findRequiredView(source, R.id.signup_photo_list, "field 'facebookPhotosGroup'");
    target.facebookPhotosGroup = (LinearLayout) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpPhotoUploadFragment target) {
    target.profilePhotoTitle = null;
    target.profilePhoto = null;
    target.profilePhotoUploadRotate = null;
    target.profileNoticieView = null;
    target.facebookPhotosGroup = null;
  }
}
