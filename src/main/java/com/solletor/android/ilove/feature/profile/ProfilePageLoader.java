/*
 * Contract for fetching the next page of profiles asynchronously; Serializable so an instance can
 * travel inside Intent extras.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;

import com.solletor.android.ilove.api.AsyncCallback;
import com.obnerio.ilove.api.domain.UserProfiles;

import java.io.Serializable;

public interface ProfilePageLoader extends Serializable {

    public void loadPage(Context context, AsyncCallback<UserProfiles> callback);

    public boolean hasMoreData();

}
