/*
 * Builds the profile walkthrough as an overlay-styled dialog from its layout, with a background
 * that closes it and a notice text set in a light font.
 */
package com.solletor.android.ilove.feature.profile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.app.ILoveDialog;
import com.solletor.android.ilove.ui.FontUtils;

@Analytics("Profile/Walkthrough")
public class ProfileWalkthroughDialog extends ILoveDialog {

    public ProfileWalkthroughDialog(Activity activity) {
        super(activity, R.style.ilove_DialogOverlayStyle);
        setContentView(R.layout.profile_walkthrough_dialog);
        // The listener sits on the layout root, so a tap anywhere on it dismisses the dialog.
        View background = findViewById(R.id.profile_walkthrough_dialog);
        background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView noticeView = (TextView) findViewById(R.id.profile_walkthrough_dialog_notice);
        FontUtils.useNerisLightFont(noticeView);
    }

}
