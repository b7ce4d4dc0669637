/*
 * Gets images from a gallery or camera app, then decodes and downsizes them for display or upload.
 * pick opens a chooser whose base choice is the gallery. Each installed camera app is added to it
 * and told to write into one shared temporary file. upload passes the chosen image on to
 * PhotoUploadActivity. getUriData resolves the source: the Uri returned by the picker, or else the
 * temporary file. Decoding is done in two passes over the stream, the first reading only the size
 * and the second decoding at a power-of-two sample size.
 */
package com.solletor.android.ilove.feature.photos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoAcquisitionHelper {

    /**
     * Cap on the longer side, in pixels, used to choose the sample size; the decoded image ends up
     * no larger than this.
     */
    private static final float DEFAULT_MAXIMUM_SIZE = 1079;
    /**
     * Created lazily and kept for the whole process, so every camera intent and every fallback
     * lookup points at the same file.
     */
    private static File temporaryImageFile = null;

    /**
     * The result comes back to the activity's onActivityResult with MEDIA_IMAGE_REQUEST_CODE;
     * camera apps are offered only when at least one is installed.
     */
    public static void pick(Activity activity) {
        final List<Intent> cameraIntents = buildCameraIntents(activity);
        final Intent galleryIntent = buildGalleryIntent();

        final Intent chooserIntent = Intent.createChooser(galleryIntent, activity.getString(R.string.photo_selection));
        // Add the camera options.
        if (!cameraIntents.isEmpty()) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        }

        activity.startActivityForResult(chooserIntent, Constants.MEDIA_IMAGE_REQUEST_CODE);
    }

    /**
     * Same chooser as the activity variant, but started from the fragment so the result is
     * delivered to the fragment's onActivityResult.
     */
    public static void pick(ILoveFragment fragment) {
        final List<Intent> cameraIntents = buildCameraIntents(fragment.getActivity());
        final Intent galleryIntent = buildGalleryIntent();

        final Intent chooserIntent = Intent.createChooser(galleryIntent, fragment.getString(R.string.photo_selection));
        // Add the camera options.
        if (!cameraIntents.isEmpty()) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        }

        fragment.startActivityForResult(chooserIntent, Constants.MEDIA_IMAGE_REQUEST_CODE);
    }

    /**
     * Not synchronized; it is meant to be called from the main thread, where only one caller runs
     * at a time.
     */
    public static File getTemporaryImageFile() {
        if (null == temporaryImageFile) {
            temporaryImageFile = buildTemporaryImageFile();
        }
        return temporaryImageFile;
    }

    private static File buildTemporaryImageFile() {
        // The directory sits in the root of external storage, which must be mounted and writable
        // for the camera app to save into it.
        File tmpDir = new File(String.format("%s/%s", Environment.getExternalStorageDirectory(), "iLove"));
        if (!tmpDir.exists()) {
            // A failed mkdirs is only logged; the File is still returned, so the failure shows up
            // later when the camera or decoder uses it.
            if (!tmpDir.mkdirs()) {
                Log.d("iLOVE", String.format("Failed to create directory for %s", tmpDir.getAbsolutePath()));
            }
        }

        return new File(tmpDir, "ilove-tmp-camera.jpg");
    }

    public static void upload(Activity activity, Intent data) {
        upload(activity, data, null, null);
    }

    /**
     * A null Boolean means the extra is left out entirely, so the upload screen can tell "not
     * specified" apart from false.
     */
    public static void upload(Activity activity, Intent data, String initialCaption, Boolean useAsProfilePicture) {
        Intent upload = new Intent("upload", getUriData(data), activity, PhotoUploadActivity.class);
        if (StringUtils.isNotEmpty(initialCaption)) {
            upload.putExtra("initialCaption", initialCaption);
        }
        if (null != useAsProfilePicture) {
            upload.putExtra("useAsProfilePicture", useAsProfilePicture);
        }
        activity.startActivityForResult(upload, Constants.UPLOAD_READY_REQUEST_CODE);
    }

    public static void upload(Fragment fragment, Intent data) {
        upload(fragment, data, null);
    }

    /**
     * The fragment variant has no profile-picture flag and delivers UPLOAD_READY_REQUEST_CODE to
     * the fragment.
     */
    public static void upload(Fragment fragment, Intent data, String initialCaption) {
        Intent upload = new Intent("upload", getUriData(data), fragment.getActivity(), PhotoUploadActivity.class);

        if (StringUtils.isNotEmpty(initialCaption)) {
            upload.putExtra("initialCaption", initialCaption);
        }

        fragment.startActivityForResult(upload, Constants.UPLOAD_READY_REQUEST_CODE);
    }

    public static Uri getUriData(Intent data) {
        // Camera apps given EXTRA_OUTPUT may return no data Intent or no Uri, so a missing Uri is
        // taken to mean the photo is in the temporary file.
        return null == data || null == data.getData() ? Uri.fromFile(getTemporaryImageFile()) : data.getData();
    }

    public static Uri getUriFromUrl(String url) {
        // A null url likewise maps to the shared temporary camera file.
        return null == url ? Uri.fromFile(getTemporaryImageFile()) : Uri.parse(url);
    }

    public static Bitmap getBitmap(Context context, Uri imageUri) throws IOException {
        return getBitmap(context, imageUri, 0);
    }

    /**
     * Two passes over the content: the first fills opts with the dimensions only, and the second
     * uses them to choose the sample size and decode the pixels.
     */
    public static Bitmap getBitmap(Context context, Uri imageUri, float rotation) throws IOException {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        extractBitmapInformation(context, imageUri, opts);
        return extractBitmapContent(context, imageUri, rotation, DEFAULT_MAXIMUM_SIZE, opts);
    }

    /**
     * Unlike getBitmap, a failed decode throws here instead of returning null, so the caller never
     * uploads an empty byte array.
     */
    public static byte[] getBitmapForUpload(Context context, Uri imageUri, float rotation) throws IOException {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        extractBitmapInformation(context, imageUri, opts);

        final Bitmap bitmap = extractBitmapContent(context, imageUri, rotation, DEFAULT_MAXIMUM_SIZE, opts);
        if (null == bitmap) {
            throw new IOException(String.format("Unable to decode image %s", imageUri));
        }

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90, applied after any downsampling and rotation.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        return stream.toByteArray();
    }

    private static void extractBitmapInformation(Context context, Uri imageUri, BitmapFactory.Options opts) throws IOException {
        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, which calculateInSampleSize reads next.
        opts.inJustDecodeBounds = true;

        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = context.getContentResolver().openInputStream(imageUri);
            bis = new BufferedInputStream(is);

            BitmapFactory.decodeStream(new FlushedInputStream(bis), null, opts);
        } finally {
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * opts must already hold the bounds from extractBitmapInformation; otherwise outWidth and
     * outHeight are zero and the sample size stays 1.
     */
    private static Bitmap extractBitmapContent(Context context, Uri imageUri, float rotation, float requestedSize, BitmapFactory.Options opts) throws IOException {
        opts.inSampleSize = calculateInSampleSize(opts, requestedSize);
        // Turned off again so that this same opts object now decodes the real pixels.
        opts.inJustDecodeBounds = false;
        opts.inDither = true;
        opts.inInputShareable = true;
        opts.inPurgeable = true;

        InputStream is = null;
        BufferedInputStream bis = null;
        Bitmap bitmap;
        try {
            is = context.getContentResolver().openInputStream(imageUri);
            bis = new BufferedInputStream(is);

            bitmap = BitmapFactory.decodeStream(new FlushedInputStream(bis), null, opts);

            // Rotation is skipped for 0, so the usual path avoids building a second bitmap.
            if (rotation != 0) {
                bitmap = rotate(bitmap, rotation);
            }
        } finally {
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(is);
        }
        return bitmap;
    }

    /**
     * Example: 3000x2000 gives max 3000; 3000/1 > 1079 so 2; 1500 > 1079 so 4; 750 stops,
     * returning 4 and decoding at about 750x500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, float maxSize) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int max = Math.max(height, width);

        int inSampleSize = 1;

        // Integer division, then compared with the float limit; the sample size doubles because
        // the decoder works in powers of two.
        while (max / inSampleSize > maxSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap rotate90(Bitmap bitmap) {
        return rotate(bitmap, 90);
    }

    /**
     * A null input gives null. Otherwise the source bitmap is recycled after the rotated copy is
     * made, so callers must use only the returned bitmap.
     */
    public static Bitmap rotate(Bitmap bitmap, float rotation) {
        Bitmap result;
        if (null == bitmap) {
            result = null;
        } else {
            final Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The final true enables filtering, which smooths the result for angles that are not
            // multiples of 90.
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    private static List<Intent> buildCameraIntents(Context context) {
        // Every camera intent shares this one output Uri, so whichever camera app is picked writes
        // the photo to the same temporary file.
        final Uri outputFileUri = Uri.fromFile(getTemporaryImageFile());

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = context.getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo cam : listCam) {
            final Intent intent = new Intent(captureIntent);
            // Each intent is pinned to one resolved camera activity so that it appears as its own
            // entry in the chooser.
            intent.setComponent(new ComponentName(cam.activityInfo.packageName, cam.activityInfo.name));
            intent.setPackage(cam.activityInfo.packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        return cameraIntents;
    }

    private static Intent buildGalleryIntent() {
        // The gallery intent is the chooser's primary target; the type limits the choices to
        // images.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        return galleryIntent;
    }

    /**
     * Wraps the decoder's input so that skip keeps calling the underlying skip until n bytes are
     * skipped or no further progress is made, because a single skip call may skip fewer bytes than
     * asked.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // A zero result means no progress, so the loop stops and returns the partial count
                // instead of spinning forever.
                if (bytesSkipped == 0L) {
                    break;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
