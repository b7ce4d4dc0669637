/*
 * Shared base for photo caption editing screens, holding the image, its progress bar, a caption
 * box with hashtag autocompletion and a save button. Subclasses call initCaption once the views
 * are bound, implement doSave, and end the screen through notifyCancel or notifyChanged. These set
 * the activity result and finish. Pressing the keyboard's Done action and any save path of the
 * subclass lead to the same doSave.
 */
package com.solletor.android.ilove.feature.photos;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTagAdapter;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTagTokenizer;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.posts.Post;

public abstract class AbstractPhotoEditionActivity extends ILoveActivity {

    /**
     * These fields are package-private instead of private because the generated view injector in
     * this package assigns them directly.
     */
    @InjectView(R.id.photo_edit_image_progress)
    ProgressBar imageProgress;
    @InjectView(R.id.photo_edit_image)
    ImageView photoImage;
    @InjectView(R.id.photo_edit_image_caption)
    MultiAutoCompleteTextView photoCaptionText;
    @InjectView(R.id.photo_edit_save)
    Button saveButton;

    /**
     * Injected by the dependency-injection container; subclasses use it to send caption updates
     * and deletions.
     */
    @Inject
    protected CurrentUser currentUser;

    @AnalyticsEvent(action = "Add Tag Click", category = "Photo")
    @OnClick(R.id.photo_edit_add_tag)
    public void onAddTagClick(View v) {
        // For example, "" becomes "#", "sunset" becomes "sunset #", and "sunset #" is left as it
        // is so repeated taps never stack markers. In every case the box then gets focus and the
        // keyboard.
        final String currentText = photoCaptionText.getText().toString();
        if (!currentText.endsWith("#")) {
            photoCaptionText.append(StringUtils.isEmpty(currentText) ? "#" : " #");
            // Moves the cursor after the new "#" so the user types the tag right away and the
            // autocompletion tokenizer sees it.
            photoCaptionText.setSelection(photoCaptionText.getText().length());
        }
        photoCaptionText.requestFocus();
        ViewUtils.showKeyboard(self(), photoCaptionText);
    }

    /**
     * Must run after the views are injected, since it configures photoCaptionText directly.
     */
    protected void initCaption(final String caption) {
        photoCaptionText.setImeActionLabel("Done!", EditorInfo.IME_ACTION_DONE);
        photoCaptionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for the rest lets the system
                // handle other IME actions in its usual way.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    doSave();
                    return true;
                }
                return false;
            }
        });
        // The adapter supplies hashtag suggestions and the tokenizer decides which part of the
        // text they complete.
        photoCaptionText.setAdapter(new HashTagAdapter(this));
        photoCaptionText.setTokenizer(new HashTagTokenizer());
        // The text is set after the adapter and tokenizer are attached, which is why the initial
        // caption goes through the same autocompletion setup as typed text.
        photoCaptionText.setText(caption);
    }

    abstract protected void doSave();

    /**
     * Default has no validation; subclasses override it to block saving.
     */
    protected boolean valid() {
        return true;
    }

    protected String getCaption() {
        return photoCaptionText.getText().toString();
    }

    protected void notifyCancel() {
        // An empty Intent is returned with the cancel result so that callers receive a non-null
        // data object.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    protected void notifyChanged(Post post) {
        final Intent data = new Intent();
        // The caller reads the updated post back from the "post" extra of the result.
        data.putExtra("post", post);
        setResult(RESULT_OK, data);
        finish();
    }
}
