/*
 * Helpers shared by the photo screens: loading a photo into a view, a delete confirmation dialog,
 * a toast once a photo is deleted, and clearing the cached profile picture when the deleted post
 * was that picture.
 */
package com.solletor.android.ilove.feature.photos;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.UserPhoto;
import com.obnerio.ilove.api.posts.Post;

public class PhotoHelper {

    /**
     * Uses the gallery image style and a placeholder drawable, and passes the ids of the image and
     * progress views inside row to ImageUtils.
     */
    public static void setImage(View row, int resImageId, int resProgressId, UserPhoto photo) {
        ImageUtils.loadImageInto(row, photo.getUrl(), resImageId, resProgressId, ImageStyle.PHOTO_GALLERY, R.drawable.content_picture);
    }

    /**
     * onClickListener is attached to the confirm action, so the deletion runs only after the user
     * agrees.
     */
    public static void confirmPhotoDeletion(Context context, DialogInterface.OnClickListener onClickListener) {
        ILoveAlertDialog.newConfirm(context, R.drawable.dialog_delete_photo, R.string.photo_delete_confirm, onClickListener).show();
    }

    public static void showPhotoDeletedToast(Context context) {
        ILoveToast.makeText(context, R.string.photo_deleted_toast).show();
    }

    /**
     * Returns true only when the profile picture id equals the post's image id and the local
     * profile picture was cleared; post and its image must be non-null.
     */
    public static boolean resetUserProfileImageIfPost(CurrentUser currentUser, Post post) {
        if (null != currentUser && null != currentUser.getMyProfile()) {

            final MyProfile profile = currentUser.getMyProfile();

            // The id is checked for null first because unboxing a null Integer with intValue would
            // throw.
            if (null != profile.getProfilePictureId() && profile.getProfilePictureId().intValue() == post.getImage().getId()) {
                // Force the profile image reset
                profile.setProfilePicture((Post) null);

                return true;
            }
        }

        return false;
    }
}
