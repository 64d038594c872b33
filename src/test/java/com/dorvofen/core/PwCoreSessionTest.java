/*
 * Checks the core session's lifecycle against the test's clock. It verifies that the session
 * object is the same one the core module holds, that it keeps its id across a short pause and
 * takes a new one after a long pause, and which events it queues for each step. Events are read
 * back as the intents of services the application started, each carrying an Event extra.
 */
package com.dorvofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorvofen.core.internal.CoreService;
import com.dorvofen.core.internal.Event;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// instrumented so that the session's clock is the test's clock
@Config(instrumentedPackages = "com.dorvofen.core")
public class PwCoreSessionTest {

    /**
     * Drains the queue of started services, keeping in order the action of each intent that has an
     * Event under CoreService.ARG_EVENT and skipping those without one. The intents are consumed,
     * so a second call sees only later ones.
     */
    private static List<String> queuedActions(Application app) {
        List<String> actions = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Event event = intent.getParcelableExtra(CoreService.ARG_EVENT);
            if (event != null) {
                actions.add(event.getAction());
            }
        }
        return actions;
    }

    /**
     * The session is one object both ways; it starts with the first activity, pauses with the last,
     * resumes within the timeout and starts anew after it, reporting each to the event queue.
     */
    @Test
    public void sessionStartsPausesAndExpires() {
        Application app = RuntimeEnvironment.getApplication();
        PwCoreSession session = PwCoreSession.getInstance();
        assertSame(session, PwCoreModule.getInstance().getCoreSession());
        // Registered with an empty encryption key.
        session.registerKeys(app, "app-1", "access-1", "signature-1", "");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Clears the services started so far, so only actions from the session calls below are
        // counted.
        shadowOf(app).clearStartedServices();

        session.activityStartSession(activity);
        String first = session.getSessionId(app);
        session.activityStopSession(activity);
        // A 10 second pause is inside the timeout: the same session id comes back.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        session.activityStartSession(activity);
        assertEquals(first, session.getSessionId(app));
        session.activityStopSession(activity);
        // A 31 second pause is past it, so the timeout lies above 10 and at most 31 seconds, and a
        // new id is expected.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        session.activityStartSession(activity);
        assertNotEquals(first, session.getSessionId(app));

        // The trace is start, pause, a resume that queues nothing, pause, then a fresh start.
        assertEquals(List.of("SESSION_START", "SESSION_PAUSE", "SESSION_PAUSE", "SESSION_START"),
                queuedActions(app));
    }
}
