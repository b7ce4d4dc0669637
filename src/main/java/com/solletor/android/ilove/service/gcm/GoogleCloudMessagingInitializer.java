/*
 * Contract for starting and stopping the device's GCM registration, bound by Guice to
 * GoogleCloudMessagingInitializerImpl by default.
 */
package com.solletor.android.ilove.service.gcm;

import android.content.Context;

import com.google.inject.ImplementedBy;

@ImplementedBy(GoogleCloudMessagingInitializerImpl.class)
public interface GoogleCloudMessagingInitializer {
	public void init(Context context);
	public void terminate(Context context);
}
