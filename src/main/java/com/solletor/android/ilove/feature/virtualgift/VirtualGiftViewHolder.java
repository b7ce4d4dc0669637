/*
 * Holds the views of one gift row so the adapter can refill a recycled row without looking its
 * views up again. The constructor binds the image, spinner and credits label, then sets the
 * label's font once. setVirtualGift loads the gift image with the spinner attached and shows the
 * credit cost as plain digits.
 */
package com.solletor.android.ilove.feature.virtualgift;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;

public class VirtualGiftViewHolder {

    @InjectView(R.id.virtual_gift_row_image)
    ImageView imageView;

    @InjectView(R.id.virtual_gift_row_image_progress)
    ProgressBar progressView;

    @InjectView(R.id.virtual_gift_row_credits)
    TextView creditsView;

    public VirtualGiftViewHolder(View root) {
        ButterKnife.inject(this, root);
        FontUtils.useRobotoLightFont(creditsView);
    }

    public void setVirtualGift(VirtualGift virtualGift) {
        // The image loads with the profile-thumbnail style, and the progress bar is passed along
        // with it to the loader.
        ImageUtils.loadImageInto(virtualGift.getImageUri(), imageView, progressView, ImageStyle.USER_PROFILE_THUMB, 0);
        // String.valueOf prevents the credit count from being read as a string resource id by
        // setText.
        creditsView.setText(String.valueOf(virtualGift.getCredits()));
    }
}
