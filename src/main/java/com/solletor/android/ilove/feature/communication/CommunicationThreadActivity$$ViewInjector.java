/*
 * Binds the thread screen's six views to CommunicationThreadActivity fields by id and clears them
 * again. Each view is cast to its field's type, so a view of a different class under one of these
 * ids fails at once, during injection, instead of later.
 */
package com.solletor.android.ilove.feature.communication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.AnimatedTeaserView;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;

public class CommunicationThreadActivity$$ViewInjector {
  /**
   * Every view is required, so the thread layout must hold all six ids.
   */
  public static void inject(ButterKnife.Finder finder, final CommunicationThreadActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.communication_thread_teaser, "field 'teaserView'");
    target.teaserView = (AnimatedTeaserView) view;
    view = finder.findRequiredView(source, R.id.communication_thread_list, "field 'list'");
    target.list = (PullableListView) view;
    // android.R.id.empty is the platform's id; the activity sets this view as the list's empty
    // view.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyViewList'");
    target.emptyViewList = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.communication_thread_input, "field 'inputView'");
    target.inputView = (EditText) view;
    view = finder.findRequiredView(source, R.id.communication_thread_send, "field 'sendButton'");
    target.sendButton = (Button) view;
    view = finder.findRequiredView(source, R.id.communication_thread_gift, "field 'giftButton'");
    target.giftButton = (Button) view;
  }

  /**
   * Clears the view references so the activity does not keep views after it is torn down.
   */
  public static void reset(CommunicationThreadActivity target) {
    target.teaserView = null;
    target.list = null;
    target.emptyViewList = null;
    target.inputView = null;
    target.sendButton = null;
    target.giftButton = null;
  }
}
