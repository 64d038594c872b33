package com.dorvofen.appframework.commandintentservice;

import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;

/**
 * A unit of work run by AbsCommandIntentService. getSyncCommand() doubles as the intent action and
 * the installation key.
 */
public abstract class AbsIntentServiceCommand {
    private AbsCommandIntentService mService;
    private boolean mIsBlocking;
    private String mMessage;

    /**
     * Each Sync Command processed by the {@link AbsCommandIntentService} will call this get
     * indicating that the command is ready to process.
     * @return boolean indicating success/fail of the command.
     */
    public abstract boolean onProcessCommand(Bundle extras) throws CommandException;

    /**
     * Command string used for action intent.
     * @return action string associated with the command.
     */
    public abstract String getSyncCommand();

    public void init(AbsCommandIntentService service) {
        mService = service;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public AbsCommandIntentService getService() {
        return mService;
    }

    /**
     * The message is cleared before each run so that a message from a previous run is never
     * reported for this one.
     */
    protected boolean onProcess(Bundle extras) throws CommandException {
        // clear message flag
        mMessage = null;
        return onProcessCommand(extras);
    }

    /**
     * Read by the service only when this command is the start command.
     */
    public void setBlocking(boolean isBlocking) {
        mIsBlocking = isBlocking;
    }

    public boolean isBlocking() {
        return mIsBlocking;
    }

    protected void setMessage(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
