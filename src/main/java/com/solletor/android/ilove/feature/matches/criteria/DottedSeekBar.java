/*
 * Extends a standard seek bar by drawing a row of filled circles over it, one per step from 0 to
 * max. Dots up to and including the current progress use the orange paint and the rest the gray
 * one. The two paints and the rectangle are built once in the constructor and reused on every
 * draw.
 */
package com.solletor.android.ilove.feature.matches.criteria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.solletor.android.ilove.R;

public class DottedSeekBar extends SeekBar {

    /**
     * Half the dot size in pixels, so each dot fills a 16 by 16 box centred on its step.
     */
    private static final int DOT_HALF_SIZE = 8;

    private final Paint selected;
    private final Paint unselected;
    private final RectF position;

//--------------------------------------------------------------------------
// Public API
//--------------------------------------------------------------------------

    public DottedSeekBar(Context context) {
        this(context, null);
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.selected = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selected.setColor(context.getResources().getColor(R.color.ilove_orange));
        this.selected.setStyle(Paint.Style.FILL);

        this.unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.unselected.setColor(context.getResources().getColor(R.color.ilove_gray));
        this.unselected.setStyle(Paint.Style.FILL);

        this.position = new RectF();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int max = getMax();

        final float startX = getPaddingLeft();
        final float startY = getPaddingTop();
        // Spacing between steps across the padded width: a 500 px canvas with 20 px side paddings
        // and max 6 gives (500 - 40) / 6, about 76.7 px.
        final float gap = (canvas.getWidth() - (getPaddingRight() + startX)) / max;
        // The vertical centre line is half of the canvas height plus the top padding.
        final float centeredY = (canvas.getHeight() + startY) * 0.5f;

        for (int i = 0; i <= max; i++) {
            final float x = i * gap;
            this.position.set(
                    x + startX - DOT_HALF_SIZE,
                    centeredY - DOT_HALF_SIZE,
                    x + startX + DOT_HALF_SIZE,
                    centeredY + DOT_HALF_SIZE);
            // The comparison is inclusive, so the dot at the current step is drawn as selected
            // too.
            canvas.drawOval(this.position, i <= getProgress() ? this.selected : this.unselected);
        }
    }
}
