/*
 * Keeps one process-wide list of receiver and filter pairs. Sending posts to the main looper; at
 * delivery time the matching pairs are copied out under the lock, sorted, and called outside the
 * lock one by one until a consuming LocalBroadcastReceiver stops them.
 */
package com.dorvofen.appframework.render.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A local broadcast manager whose broadcasts reach the matching receivers in the order of their
 * filters' priorities, highest first, on the main thread. A {@link LocalBroadcastReceiver} that
 * consumes the broadcast stops it there.
 */
public class OrderEnabledLocalBroadcastManager {

    private static OrderEnabledLocalBroadcastManager sInstance;

    /**
     * The application context is kept so that the singleton does not hold on to the activity it
     * was first asked from.
     */
    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A receiver can appear here more than once if it is registered repeatedly; the list is
     * guarded by this object's lock.
     */
    private final List<Registration> mRegistrations = new ArrayList<>();

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private OrderEnabledLocalBroadcastManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context.
     */
    public static synchronized OrderEnabledLocalBroadcastManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OrderEnabledLocalBroadcastManager(context);
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mRegistrations.add(new Registration(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Walks backwards so that removing an entry does not skip the one after it, and removes
        // every registration of the receiver.
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            if (mRegistrations.get(i).receiver == receiver) {
                mRegistrations.remove(i);
            }
        }
    }

    /**
     * Delivers the broadcast on the main thread, one receiver after the other by priority.
     */
    public void sendOrderedBroadcast(final Intent intent) {
        // Delivery is always asynchronous, even when called from the main thread, and the matching
        // receivers are chosen when the runnable runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(intent);
            }
        });
    }

    private void deliver(Intent intent) {
        List<Registration> matching = new ArrayList<>();
        // Only the copy is made under the lock, so receivers can register or unregister during
        // delivery without changing the list being iterated.
        synchronized (this) {
            for (Registration registration : mRegistrations) {
                // match returns a negative code when the filter does not match.
                if (registration.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(
                        mAppContext.getContentResolver()), intent.getScheme(), intent.getData(),
                        intent.getCategories(), "OrderEnabledLocalBroadcastManager") >= 0) {
                    matching.add(registration);
                }
            }
        }
        // Collections.sort is stable, so receivers of equal priority keep their registration
        // order.
        Collections.sort(matching, new Comparator<Registration>() {
            @Override
            public int compare(Registration a, Registration b) {
                // Descending order: for priorities 0 and 10 the comparison gives 10, so the
                // priority-10 receiver comes first.
                return b.filter.getPriority() - a.filter.getPriority();
            }
        });
        for (Registration registration : matching) {
            registration.receiver.onReceive(mAppContext, intent);
            // Checked after each call, so the receiver that consumes the broadcast still gets it
            // itself.
            if (registration.receiver instanceof LocalBroadcastReceiver
                    && ((LocalBroadcastReceiver) registration.receiver).isBroadcastConsumed()) {
                break;
            }
        }
    }
}
