/*
 * Shows a round user profile image. Every constructor ends in init, which sets a corner radius
 * only when none is set yet. All image loading goes through ImageUtils, with USER_PROFILE_THUMB as
 * the default style.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageNoStyleUri;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.net.URI;

public class RoundedProfileImageView extends RoundedImageView {

    public RoundedProfileImageView(Context context) {
        super(context);
        init();
    }

    public RoundedProfileImageView(Context context, int size) {
        super(context);
        init();
        setFixedSize(size);
    }

    public RoundedProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Only a zero radius is replaced, so a radius that came from XML attributes or defStyle is
        // kept and 500 is just the fallback.
        if (getCornerRadius() == 0) {
        	setCornerRadius(500);
        }
    }

    public void setFixedSize(int size) {
    	// Pins the minimum and maximum of both dimensions to one value, so a size of 64 asks for a
    	// 64 by 64 box; CENTER_CROP fills that box without stretching the image.
    	setMinimumHeight(size); setMaxHeight(size); setMinimumWidth(size); setMaxWidth(size); 
    	setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
    
    public void setImageUrl(String url) {
    	// URI.create throws IllegalArgumentException for a malformed string, so a bad url fails
    	// here before any loading starts.
    	this.setImageUri(new ImageNoStyleUri(URI.create(url)));
    }
    
    public void setImageUri(ImageUri imageUri) {
    	// Loads with no progress bar and uses the empty 100x100 drawable as the placeholder
    	// resource.
    	ImageUtils.loadImageInto(imageUri, this, null, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
    }
    
    public void setProfile(UserProfileBasic userProfileBasic) {
        // The shorter overloads all lead to the three-argument form, with the progress bar set to
        // null and the style defaulting to USER_PROFILE_THUMB.
        setProfile(userProfileBasic, null, ImageStyle.USER_PROFILE_THUMB);
    }

    public void setProfile(UserProfileBasic userProfileBasic, ImageStyle imageStyle) {
        setProfile(userProfileBasic, null, imageStyle);
    }

    public void setProfile(UserProfileBasic userProfileBasic, ProgressBar progressBar, ImageStyle imageStyle) {
        ImageUtils.loadProfileImageInto(userProfileBasic, this, progressBar, imageStyle);
    }
    
}
