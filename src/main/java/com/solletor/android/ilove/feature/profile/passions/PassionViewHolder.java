/*
 * Holds the views of one passion row and fills them from a PassionWrapper. The constructor binds
 * the fields by id and sets the name font. setPassion stores the passion as the image's tag, makes
 * shared passions unclickable, loads the thumbnail and then applies state. On the user's own list
 * the shared flag is hidden, and a selected recommended or owned passion gets the add or remove
 * drawable. On another list a selected passion gets the add drawable, and an unselected shared one
 * shows the link flag.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.RoundedProfileStretchyImageView;
import com.solletor.android.ilove.util.ImageUtils;
import com.obnerio.ilove.api.domain.ImageStyle;

public class PassionViewHolder {

    @InjectView(R.id.profile_passions_image) RoundedProfileStretchyImageView imageView;
    @InjectView(R.id.profile_passions_image_progress) ProgressBar imageViewProgress;
    @InjectView(R.id.profile_passions_name) TextView nameView;
    @InjectView(R.id.profile_passions_shared_flag) ImageView sharedFlagView;

    public PassionViewHolder(View root) {
        ButterKnife.inject(this, root);
        FontUtils.useRobotoLightFont(nameView);
    }

    public void setPassion(PassionWrapper passion, boolean myPassions) {
        imageView.setTag(passion);
        imageView.setClickable(!passion.isShared());
        ImageUtils.loadImageInto(passion.getImageUri(), imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
        nameView.setText(passion.getName());
        if (myPassions) {
            sharedFlagView.setVisibility(View.INVISIBLE);
            // Recommended is checked first, so a selected passion that is both recommended and
            // owned shows the add drawable.
            if (passion.isRecommended() && passion.isSelected()) {
                imageView.setImageResource(R.drawable.passion_tag_add);
            }
            else if (passion.isOwned() && passion.isSelected()) {
                imageView.setImageResource(R.drawable.passion_tag_remove);
            }
        }
        else {
            if (passion.isSelected()) {
                sharedFlagView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.drawable.passion_tag_add);
            }
            else {
                // The flag hides again for unshared passions, which matters when a holder is
                // reused for a different row.
                sharedFlagView.setVisibility(passion.isShared() ? View.VISIBLE : View.INVISIBLE);
                sharedFlagView.setImageResource(R.drawable.passion_tag_link_orange);
            }
        }
    }

}
