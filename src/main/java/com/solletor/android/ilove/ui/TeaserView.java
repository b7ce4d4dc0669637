/*
 * A LinearLayout that inflates the teaser_view layout into itself and keeps its title and tip text
 * views. show and hide switch the whole view between VISIBLE and GONE. Each title overload turns
 * its arguments into text for the title view, and the tip hides itself when it is null.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.android.ilove.R;

public class TeaserView extends LinearLayout {

    private TextView titleView;
    private TextView tipView;

    public TeaserView(Context context) {
        this(context, null);
    }

    public TeaserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children to this view, so the two
        // findViewById lookups below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.teaser_view, this);

        titleView = (TextView) findViewById(R.id.teaser_view_title);
        tipView = (TextView) findViewById(R.id.teaser_view_tip);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setTitleText(int resIdentifier, Object... formatArgs) {
        setTitleText(getContext().getString(resIdentifier, formatArgs));
    }

    public void setTitleText(int resIdentifier, int quantity) {
        // The quantity is passed twice: first to pick the plural form, then as the format
        // argument, so 3 picks the "other" form and fills its placeholder with 3.
        setTitleText(getContext().getResources().getQuantityString(resIdentifier, quantity, quantity));
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(int resIdentifier, OnClickListener clickListener) {
        // ViewUtils.span makes the first underlined part of the resource text clickable and runs
        // clickListener when it is tapped.
        ViewUtils.span(this.getContext(), this.titleView, resIdentifier, clickListener);
    }

    public void setTipText(int resIdentifier) {
        setTipText(getContext().getText(resIdentifier));
    }

    public void setTipText(CharSequence tip) {
        tipView.setText(tip);
        // A null tip sets GONE, so the tip takes no space; any non-null text, even an empty one,
        // makes it visible.
        tipView.setVisibility((tip == null) ? View.GONE : View.VISIBLE);
    }
}
