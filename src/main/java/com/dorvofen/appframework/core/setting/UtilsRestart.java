package com.dorvofen.appframework.core.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the application, for instance after its data was cleared: the launch activity is started
 * in a new task and the current process ends.
 */
public class UtilsRestart {

    private UtilsRestart() {
    }

    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity start the launch activity. Together
            // with CLEAR_TASK it removes the old task's activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // The process ends even when there is no launch intent, and every in-memory state, such as
        // CoreProvider's instance, goes with it.
        Process.killProcess(Process.myPid());
    }
}
