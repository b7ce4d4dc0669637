/*
 * Maps a seek bar's integer steps onto a fixed ladder of distances and shows the chosen one in a
 * text view. Every constructor calls init, which inflates the layout, sets the bar's maximum to
 * the last list index and installs a listener that relabels on each progress change. setDistance
 * rounds a requested distance up to the nearest step, and getDistance reads the step back from the
 * bar's progress.
 */
package com.solletor.android.ilove.feature.matches.criteria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.search.SearchCriteria;

import java.util.Arrays;
import java.util.List;

public class DistanceSeekBar extends LinearLayout {

    /**
     * The bar's progress is an index into this list, so its order must stay ascending for the
     * first-match search in setDistance; the last entry is shown as the worldwide label.
     */
    private static final List<Integer> DISTANCES = Arrays.asList(25, 50, 100, 250, 500, 1000, SearchCriteria.EARTH_DISTANCE);

    private TextView valueView;
    private SeekBar seekBar;

    public DistanceSeekBar(Context context) {
        super(context);
        init();
    }

    public DistanceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DistanceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Integer getDistance() {
        return getSafeDistance(this.seekBar.getProgress());
    }

    /**
     * The first entry at least as large as the request wins: 60 lands on index 2 (100), and 25
     * lands on index 0. A value above every entry matches none and leaves the progress as it was.
     * null selects the last step.
     */
    public void setDistance(Integer distance) {
        if (distance != null) {
            for (int i = 0; i < DISTANCES.size(); i++) {
                if (distance <= DISTANCES.get(i)) {
                    this.seekBar.setProgress(i);
                    break;
                }
            }
        } else {
            this.seekBar.setProgress(DISTANCES.size() - 1);
        }
        // Refreshes the label directly instead of relying on the change listener to fire for the
        // new progress.
        updateDistance(this.seekBar.getProgress());
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.matches_criteriapreferences_distance, this, true);
        this.valueView = (TextView) this.findViewById(R.id.distance_value);
        this.seekBar = (SeekBar) this.findViewById(R.id.distance_seekbar);
        this.seekBar.setMax(DISTANCES.size() - 1);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDistance(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Nothing to do here...
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing to do here...
            }
        });
    }

    private void updateDistance(int progress) {
        Integer distance = getSafeDistance(progress);
        // The last step gets a fixed string resource instead of a formatted number.
        if (SearchCriteria.EARTH_DISTANCE == distance) {
            this.valueView.setText(R.string.worldwide);
        } else {
            this.valueView.setText(StringUtils.formatDistance(distance));
        }
    }

    private Integer getSafeDistance(int progress) {
        // Progress past the end of the list is clamped to the last entry rather than indexing out
        // of range.
        return progress < DISTANCES.size() ? DISTANCES.get(progress) : DISTANCES.get(DISTANCES.size() - 1);
    }
}
