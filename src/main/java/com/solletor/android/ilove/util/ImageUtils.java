/*
 * Loads images through one lazily built Picasso instance whose OkHttp disk cache and in-memory
 * LruCache sit in static fields and are created on first use. An ImageUri combined with an
 * ImageStyle yields the URL to request, while a null-valued URI loads a placeholder resource
 * instead. Images go into ImageViews with an optional ProgressBar that is hidden when loading
 * ends, into menu item icons, or into an EmptyView after being cropped to a circle. Cache-only
 * reads probe memory first, then the disk cache, and never the network.
 */
package com.solletor.android.ilove.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.RoundedDrawable;
import com.solletor.android.ilove.ui.RoundedImageView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.io.IOUtils;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

/**
 * Static utility methods to load images using {@link Picasso} library.
 * 
 */
public class ImageUtils {
	/**
	 * Shared by the Picasso singleton and loadFromResponseCache, so both use one disk cache.
	 */
	private static OkHttpDownloader downloader;
	private static Cache memoryCache;
	private static Picasso singleton;
	// Picasso holds targets weakly, so menu icon targets are kept here until their load ends.
	private static final Set<Target> menuIconTargets = new HashSet<Target>();
	

 /* Initializing the {@link Picasso} singleton and set up the cache store.
 	*/
	public static Picasso getPicasso(Context context) {
		// Built on the first call only; the context passed on later calls is not used.
		if (singleton == null) {
			singleton = new Picasso.Builder(context)
			.downloader(getDownloader(context))
			.memoryCache(getMemoryCache(context))
			.build();			
		}
		return singleton;
	}	

	private static OkHttpDownloader getDownloader(Context context) {
		if (downloader == null) {
			// getImageCacheDir picks external or internal storage and creates the "picasso-cache"
			// folder there.
			downloader = new OkHttpDownloader(ImageUtils.getImageCacheDir(context, "picasso-cache"));
		}		
		return downloader;
	}
	
	private static Cache getMemoryCache(Context context) {
		if (memoryCache == null) {
			memoryCache = new LruCache(context);
		}
		return memoryCache;
	}
	
	/**
	 * Returns the cached bitmap for the styled URI, or null when the URI is absent or null-valued,
	 * nothing is cached, or reading fails. Memory is checked first, and only a miss reads and
	 * decodes the disk response.
	 */
	public static Bitmap loadFromCacheOnly(Context context, ImageUri imageUri, ImageStyle imageStyle) {
		Bitmap bitmap = null;
		if (imageUri != null && !imageUri.isNull()) {
			try {
				URI location = imageUri.toURI(imageStyle);
				bitmap = loadFromMemoryCache(context, location);
				if (bitmap == null) {
					bitmap = loadFromResponseCache(context, location);
				}
			} catch (Downloader.ResponseException e) {
	
			} catch (Exception e) {
				// A ResponseException from the downloader yields null with no log; any other
				// failure is logged here and also yields null.
				Log.w("iLOVE", "Loading Bitmap from cache fail!", e);
			}
		}
		return bitmap;
	}

/**
	 * Loads the {@link UserProfileBasic} image into the given {@link ImageView}.
 */
	public static void loadProfileImageInto(UserProfileBasic profile, ImageView imageView, ProgressBar progressView,
			ImageStyle imageStyle) {
		// A style wider than USER_PROFILE gets the 380x380 gender placeholder and any other width
		// gets the 210x210 one, so a male profile at exactly USER_PROFILE width gets
		// user_default_m_210x210.
		int placeHolder = Gender.isMale(profile.getGender())? (imageStyle.getWidth() > ImageStyle.USER_PROFILE.getWidth()? R.drawable.user_default_m_380x380 : R.drawable.user_default_m_210x210) : 
		(imageStyle.getWidth() > ImageStyle.USER_PROFILE.getWidth()? R.drawable.user_default_f_380x380 : R.drawable.user_default_f_210x210);
		loadImageInto(profile.getProfilePictureUrl(), imageView, progressView, imageStyle, placeHolder);
	}
	

	public static void loadProfileImageInto(UserProfileBasic profile, ImageView imageView, ProgressBar progressView, ImageStyle imageStyle, int defaultPlaceHolder) {
		loadImageInto(profile.getProfilePictureUrl(), imageView, progressView, imageStyle, defaultPlaceHolder);
	}
	
	/**
	 * Finds both views inside row by id and casts them; a view of another type makes the cast
	 * throw.
	 */
	public static void loadImageInto(View row, ImageUri imageUri, int imageViewId, int progressViewId, ImageStyle imageStyle, int defaultPlaceHolder) {
		loadImageInto(imageUri, (ImageView)ViewUtils.findViewById(row, imageViewId), (ProgressBar)ViewUtils.findViewById(row, progressViewId), imageStyle, defaultPlaceHolder);
	}
	
	/**
	 * A null-valued URI loads defaultPlaceHolder as the image and leaves the progress bar alone;
	 * otherwise the bar is shown, and the callback hides it on success and on failure alike.
	 */
	public static void loadImageInto(ImageUri imageUri, final ImageView imageView, final ProgressBar progressView, 
			ImageStyle imageStyle, int defaultPlaceHolder) {
		if (imageUri.isNull()) {
			RequestCreator imageRequest = ImageUtils.getPicasso(imageView.getContext()).load(defaultPlaceHolder);
			if (imageView instanceof RoundedImageView) {
				imageRequest.noFade();
			}
			imageRequest.into(imageView);
		} else {
			if (progressView != null) {
				progressView.setVisibility(View.VISIBLE);
			}
			RequestCreator imageRequest = ImageUtils.getPicasso(imageView.getContext())
					.load(imageUri.toURI(imageStyle).toString());
			// Zero or a negative value sets no error image.
			if (defaultPlaceHolder > 0) {
				imageRequest.error(defaultPlaceHolder);
			}
			if (imageView instanceof RoundedImageView) {
				imageRequest.noFade();
			}
			imageRequest.into(imageView, new Callback() {
				public void onSuccess() {
	            stopProgress(progressView);
	        	}
	
				public void onError() {
	            stopProgress(progressView);
	        	}
        	});
		}
	}

	/**
	 * Loads an image into the provided {@link ImageView} from the given image URL.
	 * If the image has already been downloaded and stored, it will retrieve the image from the
	 * caching system instead of performing another disk or web request.
	 */
	public static void loadImageInto(Context context, String imageUrl, ImageView imageView) {
		 // There is no placeholder, error image or progress handling here.
		 ImageUtils.getPicasso(context).load(imageUrl).noFade().into(imageView);
	}

	/**
	 * Loads an image into an instance of {@link MenuItem} instead of the traditional {@link ImageView}.
	 * The loaded bitmap is rounded before it is set as the icon.
	 * 
	 * @param defaultPlaceHolder the image loaded if the image URI is null, otherwise used as error image when positive
	 */
	public static void loadImageInto(Context context, ImageUri imageUri, ImageStyle imageStyle,
				final int defaultPlaceHolder, final MenuItem menuItem ) {
		
		RequestCreator imageRequest;
		if (imageUri.isNull()) {
			imageRequest = ImageUtils.getPicasso(context).load(defaultPlaceHolder);
		} else {
			imageRequest = ImageUtils.getPicasso(context).load(imageUri.toURI(imageStyle).toString());
			if (defaultPlaceHolder > 0) {
				imageRequest.error(defaultPlaceHolder);
			}
		}
		// Lives in menuIconTargets from before the request until a bitmap or a failure arrives,
		// which keeps it reachable while the load runs.
		Target target = new Target() {
			
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				final RoundedDrawable iconRounder = new RoundedDrawable(bitmap);
				// A corner radius as large as the bitmap width rounds the icon fully.
				iconRounder.setCornerRadius(bitmap.getWidth());				
				menuItem.setIcon(iconRounder);
				// Only a successful load makes the item visible; a failure sets the icon but
				// leaves visibility as it was.
				menuItem.setVisible(true);
				menuIconTargets.remove(this);
			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				menuItem.setIcon(errorDrawable);
				menuIconTargets.remove(this);
				
			}
			
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				menuItem.setIcon(placeHolderDrawable);
			}
		};
		// Added before into(), since Picasso may call back synchronously when the bitmap is
		// already in memory, and the removal inside the callback then finds it present.
		menuIconTargets.add(target);
		imageRequest.into(target);
	}
    
    public static void loadImageInto(Context context, ImageUri imageUri, ImageStyle imageStyle,
			final int defaultPlaceHolder, EmptyView emptyView ) {
		
		RequestCreator imageRequest;
		if (imageUri.isNull()) {
			imageRequest = ImageUtils.getPicasso(context).load(defaultPlaceHolder);
		} else {
			imageRequest = ImageUtils.getPicasso(context).load(imageUri.toURI(imageStyle).toString());
			if (defaultPlaceHolder > 0) {
				imageRequest.error(defaultPlaceHolder);
			}
		}
		imageRequest.transform(new Transformation() {
			
			@Override
			public String key() {
				// Keeps the rounded result apart from plain loads of the same source in Picasso's
				// cache: placeholder id 42 gives "42/round", and a URL gives the URL plus
				// "/round".
				return imageUri.isNull()? String.format("%s/round", defaultPlaceHolder) : String.format("%s/round", imageUri.toURI(imageStyle).toString());
			}
			
			@Override
			public Bitmap transform(Bitmap source) {

				Bitmap circle = null;
				try {
					// generates a perfect circle image
					RoundedDrawable iconRounder = new RoundedDrawable(source);
					// ARGB_8888 keeps the transparent corners outside the circle.
					iconRounder.setCornerRadius(source.getWidth());
					circle = RoundedDrawable.drawableToBitmap(iconRounder, Bitmap.Config.ARGB_8888);

				} finally {
					// The source is recycled even when drawing throws, because Picasso expects a
					// transformation that returns a new bitmap to release its input.
					if(!source.isRecycled()) {
						source.recycle();
					}
				}
				return circle;
			}
			
		}).into(emptyView.getImageView());
	}
	
	/**
	 * Hides the given {@link ProgressBar}.
	 */
	private static void stopProgress(ProgressBar imageProgress) {
		// INVISIBLE keeps the bar's layout space, so the surrounding views do not shift.
		if (imageProgress != null) {
			imageProgress.setVisibility(View.INVISIBLE);
		}
	}
	
	private static Bitmap loadFromMemoryCache(Context context, URI uri) {
		// The key is the URI string plus a trailing newline, the form this lookup expects for a
		// plain Picasso request; any other key form misses and yields null.
		return getMemoryCache(context).get(String.format("%s\n", uri.toString()));
	}
	
	private static Bitmap loadFromResponseCache(Context context, URI uri) throws IOException {
		Bitmap bitmap = null;
		OkHttpDownloader downloader = getDownloader(context);
		// The true flag asks for a locally cached response only, so no network request is made.
		Downloader.Response response = downloader.load(Uri.parse(uri.toURL().toString()), true);
		if (response != null) {
			InputStream is = null;
			try {
				is = response.getInputStream();
				if (is != null) {
					bitmap = BitmapFactory.decodeStream(is);
				}
			} finally {
				// Closes the stream whether decoding succeeds or throws; is may still be null at
				// this point.
				IOUtils.closeQuietly(is);
			}
		}
		return bitmap;
	}

	/**
	 * Returns the cache directory with the given name, preferring the external cache directory
	 * and falling back to the internal one. Returns <code>null</code> if neither is available.
	 * */
	public static File getImageCacheDir(Context context, String cacheName) {
		File cacheDir = null;
		// The external cache is tried when storage is mounted or built in; where it is removable
		// and not mounted, only internal storage is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
				!isExternalStorageRemovable()) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when the check passes, so the internal cache is
		// the fallback.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File file = null;
		if (cacheDir != null) {
			file = new File(cacheDir, cacheName);
			file.mkdirs();
		}
		return file;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static boolean isExternalStorageRemovable() {
		// Before Gingerbread this API does not exist, so external storage counts as removable; the
		// short-circuit keeps the newer call from running on older devices.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Environment.isExternalStorageRemovable();
	}
}
