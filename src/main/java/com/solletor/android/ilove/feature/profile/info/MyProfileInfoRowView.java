/*
 * A labelled settings-style row that shows a value and colours its gutter according to whether
 * that value is set. The XML constructor reads the label, footer-divider and enabled attributes,
 * and init inflates the row layout into this view, binds the children and, for enabled rows,
 * routes the inner row's clicks through onClick. Every setText call updates the value and then
 * runs valueHasChanged, which hides an empty value and sets the gutter icon and colour. Clicks
 * reach the listener stored by setOnClickListener with this row view as their source.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.ViewUtils;

public class MyProfileInfoRowView extends LinearLayout implements View.OnClickListener {

	@InjectView(R.id.profile_info_row)
	ViewGroup row;

	@InjectView(R.id.profile_info_row_gutter)
	TextView gutter;

	@InjectView(R.id.profile_info_row_label)
	TextView label;

	@InjectView(R.id.profile_info_row_value)
	TextView value;

	@InjectView(R.id.profile_info_row_chevron)
	ImageView chevron;

	@InjectView(R.id.profile_info_row_divider_footer)
	View dividerFooter;

	/**
	 * The listener is kept here instead of being handed to the superclass, so the outer layout
	 * itself never becomes clickable.
	 */
	private OnClickListener onClickListener;

	/**
	 * Read by valueHasChanged and set only in init, so it stays false for the one-argument
	 * constructor.
	 */
	private boolean enabled;

	/**
	 * Does not call init, so no layout is inflated and the bound fields stay null until a subclass
	 * calls init itself.
	 */
	protected MyProfileInfoRowView(Context context) {
		super(context);
	}

	public MyProfileInfoRowView(Context context, AttributeSet attributes) {
		super(context, attributes);

		TypedArray typedArray = context.obtainStyledAttributes(attributes,
				R.styleable.MyProfileInfoRowView);
		CharSequence label = typedArray
				.getText(R.styleable.MyProfileInfoRowView_rowLabel);
		// Both flags default to true when the attribute is missing from the XML.
		boolean showDividerFooter = typedArray.getBoolean(
				R.styleable.MyProfileInfoRowView_showDividerFooter, true);
		boolean enabled = typedArray.getBoolean(
				R.styleable.MyProfileInfoRowView_rowEnabled, true);
		// The values have already been copied into locals, so the array can be recycled before
		// init uses them.
		typedArray.recycle();

		init(label, enabled, showDividerFooter);
	}
	
	public CharSequence getLabel() {
		return label.getText();
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			// Passes this rather than v, so the listener sees the whole row view and not the inner
			// row it was attached to.
			onClickListener.onClick(this);
		}
	}

	public void setText(int resid) {
		value.setText(resid);
		valueHasChanged();
	}

	public void setText(CharSequence text) {
		value.setText(text);
		valueHasChanged();
	}

	protected void init(CharSequence label, boolean enabled,
			boolean showDividerFooter) {
		this.enabled = enabled;

		LayoutInflater.from(getContext()).inflate(R.layout.my_profile_info_row,
				this);

		// Must follow the inflate call, since binding looks the ids up among the children just
		// added to this view.
		ButterKnife.inject(this);

		// The field is qualified because the parameter named label shadows it.
		this.label.setText(label);

		if (!showDividerFooter) {
			dividerFooter.setVisibility(View.GONE);
		}

		if (enabled) {
			// A disabled row never gets this listener, so onClick and the stored listener are
			// never reached for it.
			row.setOnClickListener(this);
		}
	}

	private void valueHasChanged() {
		// Null and zero-length text count the same way. For example, setText("") hides the value,
		// removes the gutter drawable and paints the gutter light gray.
		boolean nullValue = value.getText() == null
				|| value.getText().length() == 0;

		ViewUtils.setVisible(value, !nullValue);

		if (nullValue) {

			gutter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			gutter.setBackgroundColor(getResources().getColor(
					R.color.ilove_gray_light));

		} else {

			if (enabled) {

				gutter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.my_profile_info_list_item_choice, 0);
				gutter.setBackgroundColor(getResources().getColor(
						R.color.ilove_green));

			} else {

				// Only a disabled row with a value hides its chevron and turns off clicking on the
				// row. These changes stay in place if the value is later cleared.
				ViewUtils.setVisible(chevron, false);
				row.setClickable(false);

				gutter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.my_profile_info_list_item_choice, 0);
				gutter.setBackgroundColor(getResources().getColor(
						R.color.ilove_green));

			}

		}
	}

}
