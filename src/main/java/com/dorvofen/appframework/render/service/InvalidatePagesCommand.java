/*
 * Queues an "invalidate" command on the framework service through startInvalidate. When run, the
 * command does no work of its own: it only broadcasts STATE_INVALIDATE, and listeners of the
 * service status decide how to refresh their pages.
 */
package com.dorvofen.appframework.render.service;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.service.command.AppFrameworkCommand;

public class InvalidatePagesCommand extends AppFrameworkCommand {

    public static final String COMMAND = "invalidate";

    public static final String STATE_INVALIDATE = "invalidate";

    public static void startInvalidate(Context context) {
        AppFrameworkService.startService(context, COMMAND);
    }

    @Override
    public String getSyncCommand() {
        return COMMAND;
    }

    @Override
    public boolean onProcessCommand(Bundle extras) throws CommandException {
        getService().broadcastServiceStatus(STATE_INVALIDATE);
        return true;
    }
}
