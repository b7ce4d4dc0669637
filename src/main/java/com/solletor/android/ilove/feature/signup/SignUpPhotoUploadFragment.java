/*
 * Lets the user choose an optional profile photo during sign-up, either a local image from a
 * picker or one of the Facebook photos in the activity intent. Two selections compete. A picked
 * image is held as profilePhotoUri plus profilePhotoRotation, while a Facebook choice is held as a
 * photo id in profilePhoto's tag and in fbData. Picking a local image clears fbData's profile
 * photo, and choosing a thumbnail clears the URI. merge sends only the URI and rotation, which
 * survive recreation through the saved state bundle. A gender event shows a matching silhouette
 * while no photo is set.
 */
package com.solletor.android.ilove.feature.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.ui.RoundedProfileImageView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.Gender;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

public class SignUpPhotoUploadFragment extends SignUpBaseFragment {

    @Inject private ExceptionNotifier exceptionNotifier;

    @InjectView(R.id.signup_photo_upload_label) TextView profilePhotoTitle;
    @InjectView(R.id.signup_photo) ImageView profilePhoto;
    @InjectView(R.id.signup_photo_upload) ImageView profilePhotoUploadRotate;
    @InjectView(R.id.signup_photo_upload_notice) TextView profileNoticieView;
    @InjectView(R.id.signup_photo_list) LinearLayout facebookPhotosGroup;

    /**
     * Null means no local image is chosen, and merge then sends no photo.
     */
    private Uri profilePhotoUri;
    /**
     * Degrees clockwise. The rotate handler keeps it at 0, 90, 180 or 270, and a new pick resets
     * it to 0.
     */
    private float profilePhotoRotation;
    /**
     * The bitmap currently shown in profilePhoto. It is rebuilt on each rotation from the URI and
     * angle.
     */
    private Bitmap profilePhotoPreviewBitmap;

    /**
     * Read from the activity intent in initDefaultValue. It stays null without Facebook data,
     * which makes initFacebookPhotos return early.
     */
    private FacebookData fbData;

    /**
     * Only the "gender" attribute matters here. The silhouette replaces the image only when
     * neither a local URI nor a Facebook photo tag is present, so it never covers a chosen photo.
     */
    @Subscribe public void onAttributeChangedEvent(SignUpEvents.AttributeChangedEvent event) {
        if (event.is("gender")) {
            try {
                Gender gender = (Gender) event.getValue();
                if ( gender != null
                        && profilePhotoUri == null
                        && profilePhoto.getTag() == null ) {
                    profilePhoto.setImageResource(gender.isMale() ?
                            R.drawable.user_silhouette_male : R.drawable.user_silhouette_female);
                }
            } catch (Exception e) {
                // skip if class cast exception
            }
        }
    }

    @Override
    protected boolean isValid() {
        // The photo is optional, so this step always passes.
        return true;
    }

    @Override
    protected void merge(SignUpRegistrationAttributesBuilder builder) {
        // Rotation is sent only together with a URI, since it means nothing for a Facebook photo.
        if (profilePhotoUri != null) {
            builder.profilePhotoUri(profilePhotoUri);
            builder.profilePhotoRotation(profilePhotoRotation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up_photo_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This restore runs before initDefaultValue, but the URI is not drawn here.
        // onViewStateRestored runs after onViewCreated, reads the same keys and redraws the image.
        if (savedInstanceState != null) {
            profilePhotoUri = savedInstanceState.getParcelable("profilePhotoUri");
            profilePhotoRotation = savedInstanceState.getFloat("profilePhotoRotation");
        }

        initDefaultValue();
        initPhotoUpload();
        initFacebookPhotos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onViewCreated and onViewStateRestored.
        outState.putParcelable("profilePhotoUri", profilePhotoUri);
        outState.putFloat("profilePhotoRotation", profilePhotoRotation);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            profilePhotoUri = savedInstanceState.getParcelable("profilePhotoUri");
            profilePhotoRotation = savedInstanceState.getFloat("profilePhotoRotation");
            // The preview bitmap itself is not saved, so it is rebuilt from the restored URI and
            // rotation.
            if (profilePhotoUri != null) {
                updateProfilePhoto(profilePhotoUri);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and any request code other than the picker's falls
        // through the switch.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case Constants.MEDIA_IMAGE_REQUEST_CODE: // photo picker request
                    // A newly picked image starts unrotated, even if the previous one had been
                    // turned.
                    profilePhotoRotation = 0;
                    updateProfilePhoto(PhotoAcquisitionHelper.getUriData(data));
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the URI when the view goes, so a later merge sends no local photo unless saved
        // state brings it back.
        resetProfilePhotoUri();
    }

    private void initDefaultValue() {
        fbData = IntentUtils.getExtraFrom(getActivity().getIntent());
        if (fbData != null && fbData.getProfilePhoto() != null) {
            String photoThumbnailUrl = fbData.getProfilePhoto().getUrl();
            if (photoThumbnailUrl != null) {
                // The tag marks a Facebook photo as shown. It also blocks the gender silhouette
                // and is read by the thumbnail click handler to swap images.
                profilePhoto.setTag(fbData.getProfilePhoto().getId());
                ImageUtils.loadImageInto(self(), photoThumbnailUrl, profilePhoto);
                profilePhotoTitle.setText(R.string.signup_photo_upload_your_profile_photo_title);
            }
        }
    }

    private void initPhotoUpload() {
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoAcquisitionHelper.pick(SignUpPhotoUploadFragment.this);
            }
        });
    }

    private void initFacebookPhotos() {
        if (fbData == null || !fbData.hasPhotos()) {
            return;
        }

        List<FacebookData.Photo> photos = fbData.getPhotos();

        // Padding is subtracted for both sides of the screen. For example, a 1080 px display with
        // 16 px padding leaves 1048 px.
        int horizontalPaddingPx = (int) (2 /* left and right */ * getResources().getDimension(R.dimen.signup_horizontal_padding));
        int widthAvailable = ViewUtils.getDisplayWidth(self()) - horizontalPaddingPx;
        int photoWidthPx = (int) getResources().getDimension(R.dimen.signup_photo_thumb_size);
        int photoGap = (int) getResources().getDimension(R.dimen.signup_photo_thumb_gap);

        View.OnClickListener onFacebookPhotoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thumbnails carry their Facebook photo id as the tag. A view without one is
                // ignored.
                String selectedPhotoId = (String) v.getTag();
                if (selectedPhotoId != null) {
                    FacebookData.Photo selectedPhoto = fbData.findPhotoById(selectedPhotoId);
                    if (selectedPhoto != null) {
                        // set the one that was clicked as the profile photo
                        fbData.setProfilePhoto(selectedPhoto);

                        // Null when no Facebook photo has been put into the main image.
                        String currentPhotoId = (String) profilePhoto.getTag();
                        FacebookData.Photo currentPhoto = currentPhotoId == null ? null : fbData.findPhotoById(currentPhotoId);

                        // swap profile photo with the thumbnail that was clicked
                        ImageUtils.loadImageInto(self(), selectedPhoto.getUrl(), profilePhoto);
                        // The new id is stored only after currentPhotoId was read, so the swap
                        // below still knows the previous photo.
                        profilePhoto.setTag(selectedPhotoId);

                        // rewrite the thumbnail
                        ImageView selectedPhotoView = (ImageView) v;
                        // The thumbnail is rewritten only when the main photo tag matches a known
                        // photo.
                        if (currentPhoto != null) {
                            ImageUtils.loadImageInto(self(), currentPhoto.getUrl(), selectedPhotoView);
                            selectedPhotoView.setTag(currentPhotoId);
                        }

                        // make sure to reset local profile photo uri
                        resetProfilePhotoUri();
                    }
                }
            }
        };

        // Stops at the first index whose remaining width is not above photoGap. With 1048 px and a
        // 200 px gap, i=4 leaves 248 and adds a fifth thumbnail, then i=5 leaves 48 and stops.
        for (int i = 0; i < photos.size(); i++) {
            FacebookData.Photo photo = photos.get(i);
            int availableWidth = widthAvailable - (i * photoGap);
            if (availableWidth > photoGap) {
                RoundedProfileImageView img = new RoundedProfileImageView(self(), photoWidthPx);
                img.setImageUrl(photo.getUrl());
                img.setTag(photo.getId());
                img.setOnClickListener(onFacebookPhotoClick);

                // The thumbnail size is taken from photoGap, not from photoWidthPx.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(photoGap, photoGap);
                // Padding is in raw pixels, not dimension resources.
                img.setPadding(5, 5, 5, 5);
                img.setLayoutParams(lp);
                facebookPhotosGroup.addView(img);
            } else {
                break;
            }
        }

        // Reached only when there are photos, because of the early return, so the notice and
        // thumbnail row otherwise stay as the layout defines them.
        profileNoticieView.setText(R.string.signup_photo_upload_choose_notice);
        facebookPhotosGroup.setVisibility(View.VISIBLE);
    }

    private void updateProfilePhoto(final Uri newPhotoUri) {

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it there.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {

                    // set local profile photo uri
                    profilePhotoUri = newPhotoUri;
                    // The URI is assigned before the bitmap is loaded, because
                    // updateProfilePhotoBitmap reads the field rather than a parameter.
                    updateProfilePhotoBitmap();

                    // clear any selection of facebook photos
                    if (fbData != null) {
                        // Drops the Facebook selection so the local pick is the only photo chosen.
                        fbData.setProfilePhoto(null);
                    }

                    // enable rotation only when a profile photo is set
                    profilePhotoUploadRotate.setVisibility(View.VISIBLE);
                    profilePhotoUploadRotate.setImageResource(R.drawable.images_rotate_right);
                    // A fresh listener is set on every update. It works on the fields, so it
                    // always rotates the current URI.
                    profilePhotoUploadRotate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // keep rotating it
                                profilePhotoRotation += 90;
                                // For example, 270 + 90 gives 360, and % 360 brings it back to 0.
                                profilePhotoRotation = profilePhotoRotation % 360;
                                // rotate the profile photo
                                updateProfilePhotoBitmap();
                            } catch (Throwable t) {
                                // Load failures such as an IOException from the bitmap are
                                // reported through exceptionNotifier instead of propagating out of
                                // the click.
                                exceptionNotifier.alert(self(), t);
                            }
                        }
                    });
                } catch (Throwable t) {
                    // Covers failures in the first load as well as in the view setup above.
                    exceptionNotifier.alert(self(), t);
                }
            }

        });


    }

    private void updateProfilePhotoBitmap() throws IOException {
        recyclePreviewBitmap();
        // The rotation is applied while decoding, so the shown preview already has the chosen
        // orientation.
        profilePhotoPreviewBitmap = PhotoAcquisitionHelper.getBitmap(self(), profilePhotoUri, profilePhotoRotation);
        profilePhoto.setImageBitmap(profilePhotoPreviewBitmap);
    }

    private void recyclePreviewBitmap() {
        if (profilePhotoPreviewBitmap != null && profilePhotoPreviewBitmap.isRecycled()) {
            profilePhotoPreviewBitmap.recycle();
        }
    }

    private void resetProfilePhotoUri() {
        recyclePreviewBitmap();
        // After this, merge sends no photo until a new image is picked.
        profilePhotoUri = null;
    }
}
