/*
 * Tests how AppFrameworkService runs a command by its name, then runs the commands that command
 * queues, and in what order it broadcasts states. The inner Command counts its runs, keeps the
 * extras it was given, queues an optional follow-up on the service and may throw. Each test
 * installs one command, records the states and runs the service once through TestFramework.
 */
package com.dorvofen.appframework.core.service;

import android.os.Bundle;

import com.dorvofen.appframework.commandintentservice.AbsCommandIntentService;
import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.core.service.command.AppFrameworkCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppFrameworkServiceTest {

    /** A command that counts its runs, queues a follow-up and may fail. */
    private static class Command extends AppFrameworkCommand {
        private final String mName;
        private final boolean mFails;
        private Command mFollowUp;
        private int mRuns;
        private Bundle mExtras;

        Command(String name, boolean fails) {
            mName = name;
            mFails = fails;
        }

        @Override
        public String getSyncCommand() {
            return mName;
        }

        @Override
        public boolean onProcessCommand(Bundle extras) throws CommandException {
            // The follow-up is queued before the possible failure. That lets the failure test show
            // that a command already queued is dropped when the one before it throws.
            mRuns++;
            mExtras = extras;
            if (mFollowUp != null) {
                getService().queueCommand(mFollowUp);
            }
            if (mFails) {
                throw new CommandException("failed");
            }
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestFramework.start("core.application_uuid", "app-1");
    }

    @Test
    public void runsTheNamedCommandAndItsQueueAndBroadcastsTheirStatus() {
        Command command = new Command("test_command", false);
        command.mFollowUp = new Command("test_follow_up", false);
        AppFrameworkService.installCommand(command);
        List<String> states = TestFramework.recordServiceStates();
        Bundle extras = new Bundle();
        extras.putString("key", "value");

        // The service runs synchronously, so both commands have finished by the assertions below.
        TestFramework.runService("test_command", extras);

        assertEquals(1, command.mRuns);
        assertEquals("value", command.mExtras.getString("key"));
        assertEquals(1, command.mFollowUp.mRuns);
        // Expected order: one start, then running and unit stop for each of the two commands, then
        // one stop.
        assertEquals(Arrays.asList(AbsCommandIntentService.STATE_SYNC_START,
                AbsCommandIntentService.EXTRA_STATE_RUNNING, AbsCommandIntentService.STATE_SYNC_UNIT_STOP,
                AbsCommandIntentService.EXTRA_STATE_RUNNING, AbsCommandIntentService.STATE_SYNC_UNIT_STOP,
                AbsCommandIntentService.STATE_SYNC_STOP), states);
    }

    @Test
    public void aFailedCommandStopsTheQueue() {
        Command command = new Command("failing_command", true);
        command.mFollowUp = new Command("never_run", false);
        AppFrameworkService.installCommand(command);
        List<String> states = TestFramework.recordServiceStates();

        TestFramework.runService("failing_command", null);

        // The follow-up was queued but never ran. The failed unit broadcasts no running state,
        // which leaves only start, unit stop and stop.
        assertEquals(0, command.mFollowUp.mRuns);
        assertEquals(Arrays.asList(AbsCommandIntentService.STATE_SYNC_START,
                AbsCommandIntentService.STATE_SYNC_UNIT_STOP, AbsCommandIntentService.STATE_SYNC_STOP), states);
    }
}
