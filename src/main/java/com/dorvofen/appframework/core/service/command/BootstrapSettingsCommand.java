package com.dorvofen.appframework.core.service.command;

import android.os.Bundle;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.bootstrap.BootstrapSource;
import com.dorvofen.appframework.core.util.LogWrap;

/**
 * Broadcast service statuses
 * <p/>
 * get_bootstrap_settings__start   : The process has started (the background job is running)
 * get_bootstrap_settings__failed   : The process has failed (there was an error in the process)
 * get_bootstrap_settings__finished  : The process has finished running
 * get_bootstrap_settings__not_setup  : Bootstrap has not been completely setup for your application
 */
public class BootstrapSettingsCommand extends AppFrameworkCommand {

    public static final String COMMAND = "get_bootstrap_settings";
    /**
     * Status strings are the command name plus a suffix, for example
     * "get_bootstrap_settings__start".
     */
    public static final String EXTRA_STATUS_START = COMMAND + "__start";
    public static final String EXTRA_STATUS_FAILED = COMMAND + "__failed";
    public static final String EXTRA_STATUS_FINISHED = COMMAND + "__finished";
    public static final String EXTRA_STATUS_NOT_SETUP = COMMAND + "__not_setup";

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    @Override
    public boolean onProcessCommand(Bundle extras) throws CommandException {
        LogWrap.d();

        // Flag the service is processing.
        getService().broadcastServiceStatus(EXTRA_STATUS_START);

        // Get the bootstrap source module that will process the data
        BootstrapSource bootstrapSourceModule = getBootstrapSourceModule();

        // Process and validate settings
        int ret = bootstrapSourceModule.onProcessBootstrapSettings(getService());
        // Return codes: 0 means processed, 1 means not set up, 2 means failed. Any other value is
        // broadcast as finished but still makes the command return false.
        switch (ret) {
            case BootstrapSource.BOOTSTRAP_SETTING_STATUS_SUCCESS:
                // Broadcast that we've successfully processed our settings.
                getService().broadcastServiceStatus(EXTRA_STATUS_FINISHED);
                break;
            case BootstrapSource.BOOTSTRAP_SETTING_STATUS_NOT_SETUP:
                // No configuration set up.
                getService().broadcastServiceStatus(EXTRA_STATUS_NOT_SETUP);
                break;
            case BootstrapSource.BOOTSTRAP_SETTING_STATUS_FAILED:
                // Processing failed.
                getService().broadcastServiceStatus(EXTRA_STATUS_FAILED);
                break;
            default:
                // Broadcast that we've successfully processed our settings.
                getService().broadcastServiceStatus(EXTRA_STATUS_FINISHED);
                break;
        }

        // If and only if were we able to retrieve the correct settings do we want to return true.
        // Success (0) and no configuration (1) are the only two successes.
        return ret == BootstrapSource.BOOTSTRAP_SETTING_STATUS_SUCCESS ||
                (ret == BootstrapSource.BOOTSTRAP_SETTING_STATUS_NOT_SETUP);
    }
}
