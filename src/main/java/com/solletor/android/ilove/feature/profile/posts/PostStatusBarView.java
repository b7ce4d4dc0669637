/*
 * Shows a post's love and comment counts with a love toggle and a comment button, as a compound
 * view built from post_statusbar_view. setPost binds the post and tags both count texts with the
 * list position, so one shared click listener can tell which row was tapped. The love button asks
 * CurrentUser to love or unlove the post. On success it writes the returned count and flag back
 * into the post, redraws, notifies the listener and shows a toast. The comment button opens
 * PostCommentInputDialog and forwards added comments to the same listener.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;

public class PostStatusBarView extends LinearLayout {

    /**
     * The post last given to setPost. The click handlers read this field when clicked, not when
     * created, so a recycled view always acts on its current post. It is null until setPost runs.
     */
    private Post post;
    private TextView lovingButton;
    private TextView lovingCountText;
    private TextView commentsCountText;
    private OnPostChangedListener onPostChangedListener;

    public PostStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below can see them.
        LayoutInflater.from(context).inflate(R.layout.post_statusbar_view, this);

        lovingButton = (TextView) findViewById(R.id.photo_loving_button);
        lovingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // love / unlove
                toggleLovePhoto(post);
            }
        });

        final TextView commentsButton = (TextView) findViewById(R.id.photo_comments_button);
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // comment on a photo
                showFastInputCommentField(post);
            }
        });

        lovingCountText = (TextView) findViewById(R.id.photo_loving_count);
        commentsCountText = (TextView) findViewById(R.id.photo_comments_count);
    }

    public void setOnPostChangedListener(OnPostChangedListener onPostChangedListener) {
        this.onPostChangedListener = onPostChangedListener;
    }

    /**
     * The listener is attached to both count texts. Together with the position tags set in
     * setPost, one listener shared by many rows can look the post up by position.
     */
    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        lovingCountText.setOnClickListener(onImageClickListener);
        commentsCountText.setOnClickListener(onImageClickListener);
    }

    /**
     * Sets the post field before the two update calls, because the click handlers and callbacks
     * use it afterwards.
     */
    public void setPost(int position, Post post) {
        this.post = post;
        this.lovingCountText.setTag(position);
        this.commentsCountText.setTag(position);
        this.updateLovingBehavior(post);
        this.updateCommentsBehavior(post);
    }

    /**
     * The count serves both to pick the plural form and as its format argument. For example, 1
     * selects the singular string with 1 in it. A count of 0 hides the text with GONE, so no empty
     * label takes up space. The button icon shows whether the current user loves the post.
     */
    private void updateLovingBehavior(Post post) {
        lovingCountText.setText(getContext().getResources()
                .getQuantityString(R.plurals.post_loves,
                        post.getLovingCount(), post.getLovingCount()));
        lovingCountText.setVisibility(post.getLovingCount() > 0 ? View.VISIBLE : View.GONE);
        lovingButton.setCompoundDrawablesWithIntrinsicBounds(
                post.isLovedByMe() ? R.drawable.post_like_active : R.drawable.post_like,
                0, 0, 0);
    }

    /**
     * Works the same way as updateLovingBehavior but for comments. The dismiss handler of the
     * comment dialog also calls it to redraw the count.
     */
    private void updateCommentsBehavior(final Post post) {
        commentsCountText
                .setText(
                        getContext().getResources()
                                .getQuantityString(R.plurals.post_comments, post.getCommentsCount(), post.getCommentsCount())
                );
        commentsCountText.setVisibility(
                post.getCommentsCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses unlove or love from isLovedByMe at the moment of the tap. Both callbacks disable the
     * button in onPreExecute and enable it again in onFinally, so a second tap cannot start
     * another request while one is in flight. On success the count sent back by the server
     * replaces the local value rather than the code adding or subtracting one.
     */
    private void toggleLovePhoto(final Post post) {
        final ProgressIndeterminateCallback<Integer> progress;
        if (post.isLovedByMe()) {
            // unlove
            progress = new ProgressIndeterminateCallback<Integer>(getActivity()) {

                @Override
                @AnalyticsEvent(action = "unlove a post", category = "Posts")
                public void onPreExecute() {
                    super.onPreExecute();
                    lovingButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Integer countOfLovings) {
                    // The flag is set only after the request succeeds, so a failed request leaves
                    // the icon and count as they were.
                    post.setLovingCount(countOfLovings);
                    post.setLovedByMe(false);
                    updateLovingBehavior(post);
                    firePostLoveChanged(post);
                }

                @Override
                public void onFinally() {
                    super.onFinally();
                    lovingButton.setEnabled(true);
                }
            };

            // The CurrentUser instance is looked up again on each toggle through ApplicationUtils
            // rather than kept in a field.
            getCurrentUser().postUnlove(post, progress);

        } else {
            // love
            progress = new ProgressIndeterminateCallback<Integer>(getActivity()) {

                @Override
                @AnalyticsEvent(action = "love a post", category = "Posts")
                public void onPreExecute() {
                    super.onPreExecute();
                    lovingButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Integer countOfLovings) {
                    post.setLovingCount(countOfLovings);
                    post.setLovedByMe(true);
                    updateLovingBehavior(post);
                    firePostLoveChanged(post);
                }

                @Override
                public void onFinally() {
                    super.onFinally();
                    lovingButton.setEnabled(true);
                }
            };

            getCurrentUser().postLove(post, progress);

        }
    }

    /**
     * The dialog receives this view's post. Love changes from the dialog are ignored, while added
     * comments go on to this view's listener. Once the dialog is dismissed, the comment count is
     * redrawn from the post, so any change made to the post while the dialog was open shows up.
     */
    private void showFastInputCommentField(final Post post) {

        PostCommentInputDialog dialog = new PostCommentInputDialog(getActivity(), post);
        dialog.setOnPostChangedListener(new OnPostChangedListener() {
            @Override
            public void onLoveChanged(Post post) {
                // not used
            }
            @Override
            public void onCommentAdded(Post post, PostComment postComment) {
                firePostCommentChanged(post, postComment);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateCommentsBehavior(post);
            }
        });
        dialog.show();
    }

    /**
     * The listener is called first, then the toast. The toast text follows the flag that has just
     * been set, so a love shows the loved message and an unlove shows the unloved one.
     */
    private void firePostLoveChanged(Post post) {
        if (onPostChangedListener != null) {
            onPostChangedListener.onLoveChanged(post);
        }
        ILoveToast.makeText(getContext(), post.isLovedByMe()
                ? R.string.photo_loved_toast
                : R.string.photo_unloved_toast
        ).show();
    }

    private void firePostCommentChanged(Post post, PostComment postComment) {
        if (onPostChangedListener != null) {
            onPostChangedListener.onCommentAdded(post, postComment);
        }
    }

    private CurrentUser getCurrentUser() {
        return ApplicationUtils.getInstance(getContext(), CurrentUser.class);
    }

    /**
     * Casts the view's context, so this view must be inflated with an Activity as its context or a
     * ClassCastException is thrown on the first tap.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

}
