/*
 * Shows one page of freemium package benefits, chosen by position: a background color, an image,
 * two text lines and an optional sub text, all taken from the parallel arrays at the bottom. The
 * two-argument constructor supplies position and creditsDetails. They are written to the
 * saved-state bundle and read back when the fragment is rebuilt, so they survive recreation. The
 * page at position 3 alone reads creditsDetails, to put the weekly credit count into its first
 * line.
 */
package com.solletor.android.ilove.freemium;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.freemium.ActionType;
import com.obnerio.ilove.api.domain.freemium.CreditsDetail;
import com.obnerio.ilove.api.domain.freemium.CreditsDetails;

import java.util.List;

public class FlirtPackagesBenefitsFragment extends ILoveFragment {

	private CreditsDetails creditsDetails;
	private int position;
	
	/**
	 * Used when the system recreates the fragment; position then stays 0 and creditsDetails null
	 * until a saved bundle restores them.
	 */
	public FlirtPackagesBenefitsFragment() {
	}

	/**
	 * Lint flags fragments with non-default constructors because the system recreates them through
	 * the empty one; the saved-state bundle covers that case.
	 */
	@SuppressLint("ValidFragment")
	public FlirtPackagesBenefitsFragment(CreditsDetails creditsDetails, int position) {
		this.creditsDetails = creditsDetails;
		this.position = position;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.freemium_flirt_packages_benefits, viewGroup, false);
	}
	
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restoring first matters: after recreation the fields are filled only from this bundle,
		// and the array lookups below use position.
		onRestoreInstanceState(savedInstanceState);
		FontUtils.useNerisLightFont(textLine1View);
		FontUtils.useNerisLightFont(textLine2View);
		FontUtils.useNerisLightFont(subTextView);
        // position must be 0 to 3, the length of each array; any other value throws
        // ArrayIndexOutOfBoundsException.
        view.setBackgroundResource(COLORS[position]);
        imageView.setImageResource(IMAGES[position]);
        if (position == 3) {
			// This string takes the weekly credit count as a format argument, e.g. a matching EARN
			// detail of 50 credits puts 50 into it.
			final String text = getString(TEXTS_LINE1[position], getNumberOfCreditsPerWeek());
			textLine1View.setText(text);
		}
        else {
        	textLine1View.setText(getString(TEXTS_LINE1[position]));
        }
        textLine2View.setText(TEXTS_LINE2[position]);
        String subText = getString(SUB_TEXTS[position]);
        // The sub text is set and made visible only when the resolved string is non-empty;
        // otherwise the view keeps the visibility from the layout.
        if (StringUtils.isNotEmpty(subText)) {
        	subTextView.setText(subText);
        	subTextView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("creditsDetails", creditsDetails);
		outState.putInt("position", position);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		onRestoreInstanceState(savedInstanceState);
	}
	
	private void onRestoreInstanceState(Bundle savedInstanceState) {
		// A null bundle means a first start, so the constructor's values are kept.
		if (null != savedInstanceState) {
			creditsDetails = (CreditsDetails)savedInstanceState.getSerializable("creditsDetails");
			position = savedInstanceState.getInt("position");
		}
	}
	
	@InjectView(R.id.freemium_flirt_packages_benefits_image)
	ImageView imageView;
    @InjectView(R.id.freemium_flirt_packages_benefits_text_line1)
    TextView textLine1View;
    @InjectView(R.id.freemium_flirt_packages_benefits_text_line2)
    TextView textLine2View;
    @InjectView(R.id.freemium_flirt_packages_benefits_sub_text)
    TextView subTextView;
    
    /**
     * Returns the credits of the first EARN detail whose action matches WEEKLY_SUB ignoring case,
     * or 100 when none matches; creditsDetails must not be null here.
     */
    private int getNumberOfCreditsPerWeek() {
    	List<CreditsDetail> details = creditsDetails.findAllByActionType(ActionType.EARN);
    	for (CreditsDetail creditsDetail : details) {
    		if ("WEEKLY_SUB".equalsIgnoreCase(creditsDetail.getAction())) {
    			return creditsDetail.getCredits();
    		}
    	}
    	return 100;
    }
    
    private int[] COLORS = {
    	R.color.ilove_freemium_orange,
    	R.color.ilove_freemium_pink,
    	R.color.ilove_freemium_blue,
    	R.color.ilove_freemium_orange_darker
    };

    private int[] IMAGES = {
        R.drawable.freemium_flirt_packages_benefits_chat,
        R.drawable.freemium_flirt_packages_benefits_passion_match,
        R.drawable.freemium_flirt_packages_benefits_private_mode,
        R.drawable.freemium_flirt_packages_benefits_coins_gifts_icebreakers
    };

    private int[] TEXTS_LINE1 = {
        R.string.freemium_unlimited,
        R.string.freemium_unlimited,
        R.string.freemium_unlimited,
        R.string.freemium_benefits_free_credits
    };

    private int[] TEXTS_LINE2 = {
    	R.string.freemium_benefits_chat,
    	R.string.freemium_benefits_passion_match,
    	R.string.freemium_benefits_private_mode,
    	R.string.freemium_benefits_free_credits_per_week
    };

    private int[] SUB_TEXTS = {
    	R.string.empty,
    	R.string.empty,
    	R.string.empty,
    	R.string.freemium_benefits_free_credits_for
    };
}
