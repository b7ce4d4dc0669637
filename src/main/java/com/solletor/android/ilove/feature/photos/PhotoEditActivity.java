/*
 * Lets the user change the caption of an existing photo post or delete it. The post arrives as an
 * Intent extra. A caption update goes to currentUser, and on success the updated post is returned
 * via notifyChanged. A deletion needs a confirmation dialog first, then reports the deleted id
 * back to the caller. Each way out sets an activity result and finishes.
 */
package com.solletor.android.ilove.feature.photos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.posts.Post;

@Analytics(value = "Photo/Edit")
public class PhotoEditActivity extends AbstractPhotoEditionActivity {

    /**
     * Read once from the launching Intent, and replaced by the server's version after a successful
     * update.
     */
    private Post post;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_edit);

        // Assumes the launching Intent carries a Post; a missing extra would fail at the next
        // lines that dereference post.
        post = (Post) IntentUtils.getExtraFrom(getIntent());

        initActionBar();
        initImage();
        // The base class's caption setup needs the views bound and the post loaded, which is why
        // it follows setContentView and the extra lookup.
        initCaption(post.getImage().getCaption());
        initSaveButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.photo_edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The up arrow counts as a cancel, so the caller gets RESULT_CANCELED rather than just
        // closing.
        case android.R.id.home:
            notifyCancel();
            break;
        case R.id.photo_edit_menu_delete:
            deletePost();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void doSave() {
        doUpdatePost();
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_photo_edit);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initImage() {
        PhotoHelper.setImage(photoImage, R.id.photo_edit_image, R.id.photo_edit_image_progress, post.getImage());
    }

    private void initSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doUpdatePost();
            }
        });
    }

    private void doUpdatePost() {
        // valid is always true in the base class unless overridden, so the request is sent as soon
        // as save is pressed.
        if (valid()) {
            currentUser.postUpdateImage(post, getCaption(), new SubmitProgressDialogCallback<Post>(PhotoEditActivity.this) {

                @AnalyticsEvent(action = "Photo Updated", category = "User")
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    // Disabled while the request runs so repeated taps cannot send duplicate
                    // updates; onFinally enables it again on success or failure.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Post result) {
                    // The field is updated before finishing, so later lookups on this instance
                    // would see the server's copy.
                    post = result;
                    notifyChanged(result);
                }

                @Override
                public void onFinally(boolean success) {
                    super.onFinally(success);
                    saveButton.setEnabled(true);
                }
            });
        }
    }

    private void deletePost() {
        PhotoHelper.confirmPhotoDeletion(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only when the confirmation dialog's listener fires; the request shows an
                // indeterminate progress indicator while it runs.
                currentUser.postDelete(post, new ProgressIndeterminateCallback<Boolean>(self()) {

                    @AnalyticsEvent(action = "Photo Deleted", category = "User")
                    @Override
                    public void onSuccess(Boolean result) {
                        // A false result from the server leaves the screen open and shows nothing.
                        if (result) {
                            PhotoHelper.showPhotoDeletedToast(self());
                            notifyDeleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * Instead of the post itself, the caller gets a "deleted" flag and the post's id so it can
     * remove that post from its list.
     */
    private void notifyDeleted() {
        final Intent data = new Intent();
        data.putExtra("deleted", true);
        data.putExtra("deleted_id", post.getId());
        setResult(RESULT_OK, data);
        finish();
    }
}
