/*
 * Declares how the app's shared services are created. The bus and the cached API are single
 * instances, the users come from providers consulted on each lookup, and other services get a new
 * instance per injection unless their own class says otherwise. The HTTP client is one pooled,
 * plain-http client whose response interceptor copies counters from the response headers into
 * shared preferences. The API base url is read once from manifest meta-data keyed by the build's
 * environment.
 */
package com.solletor.android.ilove.config;

import android.app.Application;

import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncApiImpl;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.domain.CurrentUserProvider;
import com.solletor.android.ilove.domain.LoggedUserProvider;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorage;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageImpl;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.HttpUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.ilove.api.CachedApiImpl;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.config.ApiConfig;
import com.obnerio.ilove.api.login.LoggedUser;
import com.squareup.otto.Bus;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Guice bindings of the application (listed in the roboguice_modules array).
 */
public class ILoveModule extends AbstractModule {

	@Override
	protected void configure() {
		// One bus for the whole application, or events would not reach other subscribers.
		bind(Bus.class).toInstance(new Bus());

		// One instance, so that its caches are shared.
		bind(Api.class).to(CachedApiImpl.class).in(Singleton.class);
		// Unscoped, so each injection point gets its own AsyncApiImpl.
		bind(AsyncApi.class).to(AsyncApiImpl.class);

		// Unscoped: the provider decides on each lookup, so a sign-in replaces the anonymous user.
		bind(CurrentUser.class).toProvider(CurrentUserProvider.class);
		bind(LoggedUser.class).toProvider(LoggedUserProvider.class);

		// Unscoped as well: a new PersistentLocalStorageImpl for each injection.
		bind(PersistentLocalStorage.class).to(PersistentLocalStorageImpl.class);
		// Bound with no target, so Guice builds the class itself, and its own @Singleton
		// annotation keeps it to one instance.
		bind(ExceptionNotifier.class);
	}

	/**
	 * Shared by the API calls, which run on several background threads at once.
	 */
	@Provides
	@Singleton
	HttpClient provideHttpClient(final Application application) {
		// Plain http only: the platform's own org.apache.http.conn.ssl classes shadow HttpClient's,
		// so its TLS socket factory cannot be loaded here.
		final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// All calls go to the one API host.
		connectionManager.setDefaultMaxPerRoute(connectionManager.getMaxTotal());
		// Answers to signed-in calls carry the member's credit balance, kept for the screens that show it,
		// and the counts that the drawer shows: unread conversations, new visitors, unread in-app notifications.
		final HttpResponseInterceptor headerCounts = (response, context) -> {
			// Runs after every response on the thread that made the call; a header that is absent
			// is passed on as null.
			SharedPreferenceUtils.saveCreditBalance(application, headerCount(response, "X-Credit-Balance"));
			SharedPreferenceUtils.saveNotificationsCount(application, headerCount(response, "X-Unread-Conversations"),
					headerCount(response, "X-New-Visitors"), headerCount(response, "X-Unread-Notifications"));
		};
		// addInterceptorLast places this interceptor after any response interceptors already
		// registered on the builder.
		return HttpClients.custom().setConnectionManager(connectionManager).addInterceptorLast(headerCounts).build();
	}

	/**
	 * A number the response carries in a header; null when it has none.
	 */
	private static Integer headerCount(HttpResponse response, String name) {
		// getHeaders returns an empty array, not null, when the header is absent, so the length
		// check covers that case.
		final Header[] headers = response.getHeaders(name);
		// Integer.valueOf throws NumberFormatException when the value built from the headers is
		// not a whole number.
		return headers.length > 0 ? Integer.valueOf(HttpUtils.buildValueFor(headers)) : null;
	}

	/**
	 * The API base url of the current environment, from the manifest meta-data
	 * "ilove.api.url.&lt;environment&gt;".
	 */
	@Provides
	@Singleton
	ApiConfig provideApiConfig(Application application) {
		// For an environment named "staging", the key is "ilove.api.url.staging".
		final String key = "ilove.api.url." + ApplicationUtils.getEnvironment(application);
		return new ApiConfig(ApplicationUtils.getMetaData(application, key, null));
	}
}
