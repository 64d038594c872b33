/*
 * Drives AuthCommand's login, validate and logout against an OkHttp MockWebServer, which starts
 * before each test and is given to the framework as its base URL. Each test queues the server's
 * responses in order and records the service's broadcast states. It then starts a command and runs
 * the started service synchronously through TestFramework. Finally it checks the request received,
 * AuthManager's token and the recorded states.
 */
package com.dorvofen.appframework.core.auth;

import com.dorvofen.appframework.core.TestFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthCommandTest {

    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        mServer.start();
        // The server has to start first because its URL goes into the configuration. The URL ends
        // in /v1.0, so every request path checked below carries that prefix.
        TestFramework.start("core.application_uuid", "app-1", "afdb_base_url", mServer.url("/v1.0").toString(),
                "me.disable", "true");
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void logsInAndValidatesTheToken() throws Exception {
        // There are two responses for two requests: the login body carries the token and the login
        // data, and the 204 answers the validation.
        mServer.enqueue(new MockResponse().setBody(
                "{\"token\":\"token-1\",\"url\":\"https://auth.test/\",\"layers\":[],\"data\":{\"name\":\"Ann\"}}"));
        mServer.enqueue(new MockResponse().setResponseCode(204));
        List<String> states = TestFramework.recordServiceStates();

        AuthCommand.startLogin(RuntimeEnvironment.getApplication(), "ann@test", "secret");
        TestFramework.runStartedServices();

        // takeRequest returns requests in arrival order, so this one is the login.
        RecordedRequest login = mServer.takeRequest();
        assertEquals("POST /v1.0/auth", login.getMethod() + " " + login.getPath());
        assertTrue(login.getBody().readUtf8().contains("ann@test"));
        assertEquals("token-1", AuthManager.getInstance().getToken());
        assertEquals("Ann", AuthManager.getInstance().getLoginData().get("name"));
        assertTrue(states.contains(AuthCommand.STATUS_AUTH_OKAY));

        AuthCommand.startValidate(RuntimeEnvironment.getApplication());
        TestFramework.runStartedServices();

        RecordedRequest validate = mServer.takeRequest();
        // The validation request puts the token obtained at login into its path.
        assertEquals("GET /v1.0/auth/token-1", validate.getMethod() + " " + validate.getPath());
        assertTrue(states.contains(AuthCommand.STATUS_AUTH_VALID));
    }

    @Test
    public void aRefusedLoginLeavesNoToken() {
        // A 401 with no body is the refusal. The token stays null and the failed state is
        // broadcast.
        mServer.enqueue(new MockResponse().setResponseCode(401));
        List<String> states = TestFramework.recordServiceStates();

        AuthCommand.startLogin(RuntimeEnvironment.getApplication(), "ann@test", "wrong");
        TestFramework.runStartedServices();

        assertNull(AuthManager.getInstance().getToken());
        assertTrue(states.contains(AuthCommand.STATUS_AUTH_FAILED));
    }

    @Test
    public void logsOutSignedInAndSignedOut() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(204));
        // Only one response is queued. The first logout sends DELETE with this token and clears
        // it. With the token gone, the second logout is checked only for the logged-out state.
        AuthManager.getInstance().setToken("token-1");
        List<String> states = TestFramework.recordServiceStates();

        AuthCommand.startLogout(RuntimeEnvironment.getApplication());
        TestFramework.runStartedServices();

        RecordedRequest logout = mServer.takeRequest();
        assertEquals("DELETE /v1.0/auth/token-1", logout.getMethod() + " " + logout.getPath());
        assertNull(AuthManager.getInstance().getToken());

        // The list is cleared so the check below sees only the second logout's states.
        states.clear();
        AuthCommand.startLogout(RuntimeEnvironment.getApplication());
        TestFramework.runStartedServices();

        assertTrue(states.contains(AuthCommand.STATUS_AUTH_LOGGED_OUT));
    }
}
