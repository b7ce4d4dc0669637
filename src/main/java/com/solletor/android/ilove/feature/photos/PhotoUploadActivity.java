/*
 * Lets the user preview a photo given by the intent's data URI, turn it in 90-degree steps, add a
 * caption and upload it as a new post, optionally marked as the profile picture. onCreate reads
 * the URI, caption and profile-picture flag; onPause saves the URI to local storage, and onResume
 * reads it back when the field is null. onResume loads the bitmap only while none is held, so
 * rotations survive a pause. The save button and doSave both lead to doUploadPostImage; back and
 * home call notifyCancel, and a successful upload passes the new post to notifyChanged.
 */
package com.solletor.android.ilove.feature.photos;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressDialogCallback;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.google.inject.Inject;
import com.obnerio.ilove.api.posts.Post;

/**
 * Screen for previewing, rotating and uploading a photo as a new post.
 */
@Analytics("Photo/Upload")
public class PhotoUploadActivity extends AbstractPhotoEditionActivity {
	
	private boolean useAsProfilePicture;
	
	@InjectView(R.id.photo_edit_image_rotate) ImageView imageRotateView;
	
	private Bitmap photoBitmap;
	private Uri photoToUploadUri;
	
	@Inject private ExceptionNotifier exceptionNotifier;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before any content is set, so this comes ahead of
	    // super.onCreate and setContentView.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.photo_edit);
	    initActionBar();
	    String initialCaption = getIntent().hasExtra("initialCaption") ? getIntent().getStringExtra("initialCaption") : null;
	    initCaption(initialCaption);
	    initSaveButton();
	    this.photoToUploadUri = this.getIntent().getData();
	    // Defaults to false when the extra is absent, giving a plain post.
	    this.useAsProfilePicture = this.getIntent().getBooleanExtra("useAsProfilePicture", false);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		notifyCancel();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled here; every other item id is left to the parent's result.
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			notifyCancel();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stored so onResume has a URI to fall back on when the intent carried no data.
		PersistentLocalStorageUtil.put(this, "photoToUploadUri", String.valueOf(photoToUploadUri));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only consulted when onCreate found no data URI on the intent.
		if (photoToUploadUri == null) { 
			String uriString = PersistentLocalStorageUtil.get(this, String.class, "photoToUploadUri", null);
			this.photoToUploadUri = PhotoAcquisitionHelper.getUriFromUrl(uriString);
		}
		// Skipping the reload once a bitmap exists keeps the rotated version instead of decoding
		// the original again.
		if (photoBitmap == null) {
			initImage();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recycled check avoids recycling twice; clearing the field stops later use of freed
		// pixels.
		if(photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
	}
	
	@Override
	protected void doSave() {
		doUploadPostImage();
	}
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setTitle(R.string.actionbar_photo_upload);
	    actionBar.setDisplayShowTitleEnabled(true);
	    actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Set the save button with the right copy text & events
	 */
	private void initSaveButton() {
		saveButton.setText(R.string.photo_upload_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doUploadPostImage();
			}
		});
	}
	
	/**
	 * Write the photo in the image view and set up the rotate action.
	 */
	private void initImage() {
		// Called from onResume on the UI thread, so the runnable runs at once and decoding happens
		// synchronously.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				imageProgress.setVisibility(View.VISIBLE);
				try {
					photoBitmap = PhotoAcquisitionHelper.getBitmap(self(), photoToUploadUri);
					updatePhotoImageBitmap();
					// Save and rotate become usable only after a successful decode; on failure the
					// error is alerted and they stay as the layout left them.
					saveButton.setEnabled(true);
					imageRotateView.setVisibility(View.VISIBLE);
				} catch (Throwable t) {
					exceptionNotifier.alert(self(), t);
				} finally {
					imageProgress.setVisibility(View.INVISIBLE);
				}	
			}
		});
		
		imageRotateView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				imageProgress.setVisibility(View.VISIBLE);
				try {
					// Each click replaces the held bitmap with the rotated one, so rotations add
					// up: four clicks give a full turn.
					photoBitmap = PhotoAcquisitionHelper.rotate90(photoBitmap);
					updatePhotoImageBitmap();
				} catch (Throwable t) {
					exceptionNotifier.alert(self(), t);
				} finally {
					imageProgress.setVisibility(View.INVISIBLE);
				}
				
			}
		});
	}

	private void updatePhotoImageBitmap() {
		photoImage.setImageBitmap(photoBitmap);
	}
	
	/**
	 * Upload the Picture
	 */
	private void doUploadPostImage() {
		// Does nothing until a bitmap has loaded and the parent's valid() check passes.
		if (photoBitmap == null || !valid()) {
			return;
		}

		currentUser.postCreateImage(photoBitmap, getCaption(), useAsProfilePicture, new ProgressDialogCallback<Post>(this, R.string.photo_uploading) {
			@Override 
			@AnalyticsEvent(action="Photo Uploaded", category="User")
			public void onPreExecute() {
				super.onPreExecute();
				// Disabled while the request runs and re-enabled in onFinally on success or
				// failure, which blocks double uploads.
				saveButton.setEnabled(false);
			}
			@Override 
			public void onSuccess(Post result) {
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
