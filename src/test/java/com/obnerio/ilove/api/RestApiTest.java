/*
 * Runs the client library's Api, as bound in the application's injector, against the StandInServer
 * started once for the JVM, and checks how the server's answers turn into results and typed
 * exceptions. Each test registers its own members, and the names get a time-based suffix, so tests
 * never meet each other's data on the shared server.
 */
package com.obnerio.ilove.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserRegistrationAttributesBuilder;
import com.obnerio.ilove.api.exception.AuthenticationException;
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.login.LoggedUser;
import com.solletor.android.ilove.StandIn;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client library's calls against the stand-in server, through the Api the application binds (CachedApiImpl). */
@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    private Api api;

    /**
     * The server is started before the Api is fetched. On every later test start() returns the
     * server that is already running.
     */
    @Before
    public void startServer() {
        StandIn.start();
        api = ApplicationUtils.getInstance(RuntimeEnvironment.getApplication(), Api.class);
    }

    /**
     * Registers a member with a unique name and signs in with the password that every registration
     * here uses.
     */
    private LoggedUser register(String name) throws Exception {
        return api.login(StandIn.register(name, Gender.FEMALE, TargetGender.MALE), "secret12");
    }

    @Test
    public void registeredUserLogsIn() throws Exception {
        String username = StandIn.register("ruth", Gender.FEMALE, TargetGender.MALE);
        LoggedUser logged = api.login(username, "secret12");
        assertEquals(username, logged.getProfile().getUsername());
        assertEquals(Gender.FEMALE, logged.getProfile().getGender());
    }

    @Test
    public void takenUsernameIsAnUnprocessableEntity() throws Exception {
        String username = StandIn.register("sara", Gender.FEMALE, TargetGender.MALE);
        try {
            // The name is taken but the e-mail differs, so the refusal can only concern the
            // username, and the server's field errors arrive inside the exception.
            api.register(UserRegistrationAttributesBuilder.newBuilder().username(username).email("other-" + username + "@example.com")
                    .password("secret12").gender(Gender.FEMALE).targetGender(TargetGender.MALE)
                    .birthdate(new GregorianCalendar(1990, 2, 4)).location(new GeoLocation(47.37, 8.54)).build());
            fail();
        } catch (UnprocessableEntityException ex) {
            assertTrue(ex.getEntityErrors().has("username", "taken"));
        }
    }

    @Test(expected = ProfileNotFoundException.class)
    public void unknownProfileIsNotFound() throws Exception {
        // The token is valid, but no member has this permalink.
        api.profileOf(register("tina").getAuthToken(), "nobody-here");
    }

    @Test
    public void blockedProfileIsRefused() throws Exception {
        LoggedUser ulla = register("ulla");
        LoggedUser vera = register("vera");
        // The first member blocks the second. The second member's look at the first one's profile
        // is then refused, and the exception names the permalink of the member who blocked.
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
        // The member was registered with another password, so the sign-in is refused.
        api.login(StandIn.register("wera", Gender.FEMALE, TargetGender.MALE), "wrong-password");
    }
}
