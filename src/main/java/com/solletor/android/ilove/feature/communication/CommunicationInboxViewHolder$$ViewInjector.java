/*
 * Binds the six views of one inbox row to a CommunicationInboxViewHolder and clears them again.
 * Each view is cast to its field's type, so the layout must use those widget classes under these
 * ids. unreadView stays a plain View because it is only shown or hidden.
 */
package com.solletor.android.ilove.feature.communication;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class CommunicationInboxViewHolder$$ViewInjector {
  /**
   * Every view is required, so a row layout missing an id fails when the row is created.
   */
  public static void inject(ButterKnife.Finder finder, final CommunicationInboxViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.communication_inbox_row_profile_image, "field 'profileImageView'");
    target.profileImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.communication_inbox_row_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.communication_inbox_row_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.communication_inbox_row_text, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.communication_inbox_row_time, "field 'timeView'");
    target.timeView = (TextView) view;
    view = finder.findRequiredView(source, R.id.communication_inbox_row_unread, "field 'unreadView'");
    target.unreadView = view;
  }

  /**
   * Nulls all six fields, so the holder no longer points to any view of the row it was injected
   * from.
   */
  public static void reset(CommunicationInboxViewHolder target) {
    target.profileImageView = null;
    target.profileImageProgress = null;
    target.nameView = null;
    target.textView = null;
    target.timeView = null;
    target.unreadView = null;
  }
}
