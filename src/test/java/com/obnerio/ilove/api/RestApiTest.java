package com.obnerio.ilove.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Guice;
import com.obnerio.ilove.api.config.ApiConfig;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.ilove.api.CachedApiImpl;

import java.util.GregorianCalendar;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The client library's calls against the stand-in server, through CachedApiImpl over RestApiImpl. */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    private static StandInServer server;
    private static Api api;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        api = Guice.createInjector(binder -> {
            binder.bind(HttpClient.class).toInstance(HttpClients.custom().setConnectionManager(
                    new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build());
            binder.bind(ApiConfig.class).toInstance(new ApiConfig(server.baseUrl()));
        }).getInstance(CachedApiImpl.class);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static LoggedUser register(String username) throws Exception {
        return api.register(UserRegistrationAttributesBuilder.newBuilder().username(username)
                .email(username + "@example.org").password("secret1").gender(Gender.FEMALE)
                .targetGender(TargetGender.MALE).birthdate(new GregorianCalendar(1990, 2, 4))
                .location(new GeoLocation(52.52, 13.40)).build());
    }

    @Test
    public void registeredUserLogsIn() throws Exception {
        LoggedUser registered = register("ruth");
        LoggedUser logged = api.login("ruth", "secret1");
        assertEquals(registered.getAuthToken().getPermalink(), logged.getAuthToken().getPermalink());
        assertEquals("ruth", logged.getProfile().getUsername());
        assertEquals(Gender.FEMALE, logged.getProfile().getGender());
    }

    @Test
    public void takenUsernameIsAnUnprocessableEntity() throws Exception {
        register("sara");
        try {
            register("sara");
            fail();
        } catch (UnprocessableEntityException ex) {
            assertTrue(ex.getEntityErrors().has("username", "taken"));
        }
    }

    @Test(expected = ProfileNotFoundException.class)
    public void unknownProfileIsNotFound() throws Exception {
        api.profileOf(register("tina").getAuthToken(), "nobody-here");
    }

    @Test
    public void blockedProfileIsRefused() throws Exception {
        LoggedUser ulla = register("ulla");
        LoggedUser vera = register("vera");
        api.block(ulla.getAuthToken(), vera.getAuthToken().getPermalink(), true, null, null);
        try {
            api.profileOf(vera.getAuthToken(), ulla.getAuthToken().getPermalink());
            fail();
        } catch (ProfileBlockedException ex) {
            assertEquals(ulla.getAuthToken().getPermalink(), ex.getPermalink());
        }
    }

    @Test(expected = AuthenticationException.class)
    public void wrongPasswordIsRefused() throws Exception {
        register("wera");
        api.login("wera", "wrong-password");
    }
}
