package com.dorvofen.appframework.commandintentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvofen.appframework.commandintentservice.exceptions.CommandException;
import com.dorvofen.appframework.core.util.LogWrap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs installed commands on the IntentService worker thread, one intent at a time. The intent
 * action picks the start command, which is appended to any commands already queued, and every
 * state change is sent through LocalBroadcastManager using the action from getBroadcastAction().
 */
public abstract class AbsCommandIntentService extends IntentService {
    /**
     * When command processing begins on the start command, this message is broadcasted.
     * The intent will then contain the {@link AbsCommandIntentService#EXTRA_START_COMMAND} extra.
     */
    public static final String STATE_SYNC_START = "sync_start";

    /**
     * When command processing ends on the start command, this message is broadcasted.
     * The intent will then contain the {@link AbsCommandIntentService#EXTRA_START_COMMAND} extra.
     */
    public static final String STATE_SYNC_STOP = "sync_stop";

    /**
     * This message is broadcasted for each command in the cached command queue. This can be useful
     * if needing to know if a certain job was completed.
     * The intent will then contain the {@link AbsCommandIntentService#EXTRA_START_COMMAND},
     * {@link AbsCommandIntentService#EXTRA_CURRENT_COMMAND} extras.
     */
    public static final String STATE_SYNC_UNIT_STOP = "sync_unit_stop";

    /**
     * String holding the current state of the {@link IntentService}: one of the STATE_ values
     * or {@link #EXTRA_STATE_RUNNING}.
     */
    public static final String EXTRA_STATE = "service_state";
    public static final String EXTRA_STATE_RUNNING = "running";

    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_IS_BLOCKING = "service_is_blocking";

    /**
     * We want a boolean to get that represents if the command was successful
     * or not.
     */
    public static final String EXTRA_COMMAND_SUCCESSFUL = "command_success";

    /**
     * We want a String to get that represents any message occured within the command object
     * execution.
     */
    public static final String EXTRA_MESSAGE = "command_message";

    /**
     * If during any processing of the service, any exception is caught. This would
     * be the description.
     */
    public static final String EXTRA_SYNC_ERROR = "error";

    /**
     * Contains the sync_action that started the chain of sync services.
     */
    public static final String EXTRA_START_COMMAND = "start_command";

    /**
     * Contains the sync_command that is currently running in the sync service process
     */
    public static final String EXTRA_CURRENT_COMMAND = "current_command";

    /**
     * @deprecated Use {@link #EXTRA_CURRENT_COMMAND}
     * Contains the sync_command that was running if the service was halted
     * due to error
     */
    @Deprecated
    public static final String EXTRA_SYNC_FAILED_COMMAND = "failed_command";
    /**
     * Extras associated with the current sync. It is expected that the caller would have put
     * extras when sending command intents
     */
    public static final String EXTRA_SERVICE_EXTRAS = "service_extras";

    // keep mapping of commands
    private static HashMap<String, AbsIntentServiceCommand> mInstalledCommands = new HashMap<>();

    /**
     * Copied from the start command for each intent. If the action matches no installed command,
     * the value from the previous intent is kept.
     */
    private boolean mIsBlocking;
    // internal reference of the start command to resolve what triggered the service
    private AbsIntentServiceCommand mStartCommand;

    private AbsIntentServiceCommand mRunningCommand;

    /**
     * Commands here run after any commands queued earlier and are cleared after each run,
     * including a run stopped by a failure.
     */
    private ArrayList<AbsIntentServiceCommand> mCommandQueue = new ArrayList<>();

    protected SharedPreferences mSharedPrefs;

    public AbsCommandIntentService() {
        super(AbsCommandIntentService.class.getName());
    }

    public AbsCommandIntentService(String name) {
        super(name);
    }

    /**
     * Install any implemented commands into the service
     */
    public static void installCommand(AbsIntentServiceCommand command) {
        if (command != null) {
            // Keyed by getSyncCommand(), so installing a second command with the same action
            // replaces the first. The map is static, so installed commands are shared by every
            // service instance.
            mInstalledCommands.put(command.getSyncCommand(), command);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initSharedPreferences();
    }

    public ArrayList<AbsIntentServiceCommand> getCommandQueue() {
        return mCommandQueue;
    }

    public void queueCommand(AbsIntentServiceCommand command) {
        mCommandQueue.add(command);
    }

    protected void initSharedPreferences() {
        mSharedPrefs = getSharedPreferences("sync_service", Context.MODE_PRIVATE);
    }

    protected SharedPreferences getSharedPreferences() {
        return mSharedPrefs;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            long timer = System.currentTimeMillis();

            // If the action is null or not installed, this lookup yields null and only previously
            // queued commands run.
            mStartCommand = mInstalledCommands.get(intent.getAction());
            if (mStartCommand != null) {
                // immediately queue the start command
                mCommandQueue.add(mStartCommand);
                // set blocking property
                mIsBlocking = mStartCommand.isBlocking();
            }
            else {
                LogWrap.e("Command for action " + intent.getAction() + " not found.");
            }

            // do we have any sync related items to process
            if (mCommandQueue.size() > 0) {
                // broadcast service alive
                broadcastServiceStatus(true);
                boolean shouldContinueProcessingQueue = true;
                // allow for each item in the queue to process its naturally
                for (int i = 0; i < mCommandQueue.size(); i++) {
                    mRunningCommand = mCommandQueue.get(i);
                    // keep track of extras from the callee in our broadcasted bundle
                    Bundle serviceExtras = new Bundle();
                    try {
                        // Binds the command to this service before processing, so getService() is
                        // valid inside onProcessCommand.
                        mRunningCommand.init(this);
                        boolean result = mRunningCommand.onProcess(intent.getExtras());
                        // store off information into the broadcast about this type
                        serviceExtras.putBoolean(EXTRA_COMMAND_SUCCESSFUL, result);
                        serviceExtras.putString(EXTRA_MESSAGE, mRunningCommand.getMessage());

                        // Progress is the percentage of the queue finished so far. For example,
                        // the second of four commands gives (2/4)*100 = 50.
                        onBroadcastProgress((int) (((i + 1.0f) / ((float) mCommandQueue.size())) * 100));
                    }
                    catch (CommandException cex) {
                        cex.printStackTrace();
                        // lets bubble up any error messages we may get during proccessing
                        serviceExtras.putString(EXTRA_SYNC_ERROR, cex.getMessage());
                        // we will stop the rest of processing due to failure
                        shouldContinueProcessingQueue = false;
                    }

                    // Sent for every command, including the failed one, so listeners always learn
                    // which command failed through EXTRA_CURRENT_COMMAND.
                    broadcastServiceStatus(STATE_SYNC_UNIT_STOP, serviceExtras);

                    if (!shouldContinueProcessingQueue) {
                        // stop the processing queue if any error arises
                        LogWrap.e("Aborting remainder of queue due to failed command.");
                        break;
                    }
                }

                // Clearing happens before the stop broadcast, so queued work never carries over to
                // the next intent.
                mCommandQueue.clear();
                // broadcast service shutdown status
                broadcastServiceStatus(false);
            }

            LogWrap.d("Finished " + (System.currentTimeMillis() - timer) + "ms");
        }
    }

    protected void broadcastServiceStatus(boolean started) {
        broadcastServiceStatus(started ? STATE_SYNC_START : STATE_SYNC_STOP);
    }

    public void broadcastServiceStatus(@NonNull String buildStatus) {
        broadcastServiceStatus(buildStatus, new Bundle());
    }

    public void broadcastServiceStatus(@NonNull String status, @NonNull Bundle extras) {
        broadcastServiceStatus(status, extras, -1, mIsBlocking);
    }

    /**
     * Broadcast command Service information to the {@link LocalBroadcastManager}.
     */
    public void broadcastServiceStatus(@NonNull String status, @NonNull Bundle extras, int progress, boolean isBlocking) {
        Intent intent = new Intent(getBroadcastAction());
        intent.putExtra(EXTRA_STATE, status);
        // queued commands may run without an installed start command
        if (mStartCommand != null) {
            intent.putExtra(EXTRA_START_COMMAND, mStartCommand.getSyncCommand());
        }

        if (mRunningCommand != null) {
            intent.putExtra(EXTRA_CURRENT_COMMAND, mRunningCommand.getSyncCommand());
        }

        intent.putExtra(EXTRA_SERVICE_EXTRAS, extras);
        intent.putExtra(EXTRA_IS_BLOCKING, isBlocking);
        if (progress > -1)
            intent.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected void onBroadcastProgress(int progress) {
        broadcastServiceStatus(EXTRA_STATE_RUNNING, new Bundle(), progress, mIsBlocking);
    }

    protected abstract String getBroadcastAction();
}
