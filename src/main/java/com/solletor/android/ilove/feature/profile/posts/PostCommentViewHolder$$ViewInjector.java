/*
 * Binds the seven views of a comment row into a PostCommentViewHolder's fields by resource id, and
 * clears them again. inject looks each id up through the ButterKnife finder in the given source,
 * which fails when a view is missing, and casts it to the field's type. reset sets the same fields
 * to null so the holder no longer keeps the views.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PostCommentViewHolder$$ViewInjector
{
  /**
   * The source is whatever the finder searches, such as the row view. Each quoted text names the
   * field in the error raised when its id is absent.
   */
  public static void inject(ButterKnife.Finder finder, PostCommentViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.photo_comment_author_profile_image, "field 'profileImageView'");
    target.profileImageView = ((ImageView)view);
    View view1 = finder.findRequiredView(source, R.id.photo_comment_author_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = ((ProgressBar)view1);
    View view2 = finder.findRequiredView(source, R.id.photo_comment_author_favorite_flag, "field 'favorited'");
    target.favorited = ((ImageView)view2);
    View view3 = finder.findRequiredView(source, R.id.photo_comment_author_username, "field 'usernameText'");
    target.usernameText = ((TextView)view3);
    View view4 = finder.findRequiredView(source, R.id.photo_comment_text, "field 'messageView'");
    target.messageView = ((TextView)view4);
    View view5 = finder.findRequiredView(source, R.id.photo_comment_when, "field 'whenView'");
    target.whenView = ((TextView)view5);
    View view6 = finder.findRequiredView(source, R.id.photo_comment_delete_menu, "field 'deleteView'");
    target.deleteView = view6;
  }

  public static void reset(PostCommentViewHolder target)
  {
    target.profileImageView = null;
    target.profileImageProgress = null;
    target.favorited = null;
    target.usernameText = null;
    target.messageView = null;
    target.whenView = null;
    target.deleteView = null;
  }
}
