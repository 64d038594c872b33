/*
 * Runs analytics and generic background work in a started service, starting one new thread per
 * start intent. The intent's extras select one task: store and post a single event, store and post
 * a batch, re-post every cached event, run a parcelled CoreRunnable, or build a Runnable class by
 * reflection. A static execution counter tracks live tasks, and when it reaches zero a delayed
 * timer stops the service unless a new task has started. Events are written to the analytics cache
 * before posting and held in an in-memory pending list while in flight, so trimming and flushing
 * skip them. They are deleted from the cache after a 200 or 204 response, and mLastKnownSize
 * mirrors the cache row count so trimming can avoid a size query.
 */
package com.dorvofen.core.internal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorvofen.core.Config;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreService extends Service {

	private static final String TAG = "CoreService";

	/**
	 * Number of worker threads started but not yet finished. It is raised under the class lock in
	 * onStartCommand and lowered in stop, and stopTimer only stops the service when it is zero or
	 * less.
	 */
	private static volatile int mExecutionCount = 0;
	
	private static int mSuccesfullySentCount = 0;
    private static int mFailedSentCount = 0;
    
    private static boolean mIsRunning = false;
    
    /**
     * Upper bound on cached event rows; trimCacheHelper deletes the oldest rows above it.
     */
    private static final int MAX_CACHE_SIZE = 100;
    /**
     * Cached row count, kept in step by the insert and delete helpers. A value of -1 means
     * unknown, which makes trimCacheHelper query the cache instead.
     */
    private static int mLastKnownSize = -1;
	
	/**
	 * A list of event that have been sent, but haven't yet been deleted from
	 * the database.
	 */
	private ArrayList<Event> mPendingEvents;

	/**
	 * Key for the sending a single event to the service. The event is sent as a
	 * parcelable.
	 */
	public static final String ARG_EVENT = "event";

	/**
	 * Key for the sending multiple events to the service. The events are an
	 * arraylist of parcelables.
	 */
	public static final String ARG_EVENTS = "events";

	/**
	 * Key for the flag that flushes the cached events.
	 */
	public static final String ARG_FLUSH_EVENTS = "flush_events";

	/**
	 * Key for a {@link CoreRunnable} running in the background service.
	 */
	public static final String ARG_CORE_RUNNABLE = "core_runnable";

	/**
	 * Key for a class extending {@link Runnable} running in the background
	 * service.
	 */
	public static final String ARG_RUN_CLASS = "run_class";

	/**
	 * Key for arguments in a class extending {@link Runnable} running in the
	 * background service.
	 */
	public static final String ARG_RUN_CLASS_ARGS = "run_class_args";

	/**
	 * Created in onCreate and used to delay stopTimer. It is set to null in onDestroy, so a late
	 * stop() falls back to calling stopSelf directly.
	 */
	private Handler mHandler;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers reach the service only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PwLog.p(TAG, "in onCreate");
		mPendingEvents = new ArrayList<Event>();
		// Seeds the count from the cache itself, so later increments and decrements start from the
		// real row count.
		mLastKnownSize = (int) CoreFactory.getAnalyticsCache().getEventsSize(getApplicationContext());
		mHandler = new Handler();
		mExecutionCount = 0;
		// The counters are static but restart at zero for each new service instance, so the
		// getters report values for the current lifetime only.
		mSuccesfullySentCount = 0;
		mFailedSentCount = 0;
		mIsRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStartCommand(intent);
		// START_STICKY lets the system recreate the service after it is killed. The recreated
		// start may deliver a null intent, which the overload below ignores.
		return Service.START_STICKY;
	}
	
	private void onStartCommand(final Intent intent) {
		// A null intent starts no thread, so the execution count and the stop timer are left
		// untouched.
		if (intent != null) {
		    synchronized (CoreService.class) {
		        // Counting before the thread starts means another task's stop() cannot drop the
		        // count to zero while this task is still pending.
		        mExecutionCount++;
		    }
			new Thread(new Runnable(){
				@Override
                public void run() {
					Runnable runnable = null;
					
					// Extras are checked in a fixed order, so an intent carrying several keys runs
					// only the first match; for example, ARG_EVENT wins over ARG_FLUSH_EVENTS.
					if (intent.hasExtra(ARG_EVENT)) {
						PwLog.p(TAG, "prepping single event");
						runnable = new RunnableSendSingleAnalyticEvent((Event) intent
								.getParcelableExtra(ARG_EVENT));
					} else if (intent.hasExtra(ARG_EVENTS)) {
						PwLog.p(TAG, "prepping multiple events");
						ArrayList<Event> events = intent
								.getParcelableArrayListExtra(ARG_EVENTS);
						runnable = new RunnableSendMultipleAnalyticEvents(events);
					} else if (intent.getBooleanExtra(ARG_FLUSH_EVENTS, false)) {
						PwLog.p(TAG, "prepping flush");
						runnable = new RunnableFlushAnalyticEvents();
					} else if (intent.hasExtra(ARG_CORE_RUNNABLE)) {
						PwLog.p(TAG, "prepping core runnable");
						runnable = ((CoreRunnable) intent.getParcelableExtra(ARG_CORE_RUNNABLE));
					}  else if (intent.hasExtra(ARG_RUN_CLASS)) {
						PwLog.p(TAG, "looking for runnable");
						@SuppressWarnings("unchecked")
						Class<Runnable> cls = (Class<Runnable>) intent.getSerializableExtra(ARG_RUN_CLASS);

						try {
							// When arguments are supplied, the (Context, Bundle) constructor is
							// tried first. If it is missing or throws, runnable stays null and the
							// (Context) constructor below is tried instead.
							if (intent.hasExtra(ARG_RUN_CLASS_ARGS)) {
								try {
									PwLog.p(TAG, "-looking for runnable with args");
									Bundle args = intent.getBundleExtra(ARG_RUN_CLASS_ARGS);
									Utils.logBundle(TAG, args);
									Constructor<Runnable> c = cls.getConstructor(Context.class, Bundle.class);
									runnable = c.newInstance(getApplicationContext(), args);
								} catch (Exception e) {
									PwLog.p(TAG, "-couldn't find runnable with args");
								}
							} 
							
							if (runnable == null) {
								PwLog.p(TAG, "-looking for runnable without args");
								Constructor<Runnable> c = cls.getConstructor(Context.class);
								runnable = c.newInstance(getApplicationContext());
							}
							PwLog.p(TAG, "-runnable found");
						} catch (Exception e) {
							e.printStackTrace();
							PwLog.p(TAG, "-couldn't find runnable");
						}
					}

					if (runnable != null) {
						PwLog.p(TAG, "starting runnable");
						runnable.run();
					}
					// Reached whether or not a task was recognised, so the increment in
					// onStartCommand is matched by a decrement.
					stop();
				}

			}).start();
		}
	}
	
	private void stop() {
	    int count;
	    synchronized (CoreService.class) {
	        count = --mExecutionCount;
	    }
		// Only the task that brings the count to zero schedules a stop. Removing any earlier
		// callback first keeps a single pending timer and restarts its one-second delay.
		if (count <= 0) {
			if (mHandler != null) {
				mHandler.removeCallbacks(stopTimer);
				mHandler.postDelayed(stopTimer, 1000);
			} else {
				stopSelf();
			}
		}
	}
	
	private Runnable stopTimer = new Runnable(){

		@Override
		public void run() {
			// The count is checked again after the delay, so a start intent that arrives within
			// the second keeps the service alive.
			if (mExecutionCount <= 0) {
				PwLog.d(TAG, "actually stopping");
				stopSelf();
			}
		}
		
	};

		
	/**
	 * Posts the events as one JSON document, {"schemaVersion":"3.0","aggregateEvents":[bodies]},
	 * to the analytics base URL plus /events, and returns true only for status 200 or 204. The
	 * events join the pending list before posting. On failure they leave it so trimming may delete
	 * them; on success they stay pending and the caller deletes their rows. Null or empty input
	 * returns false without posting.
	 */
	private boolean sendEvents(ArrayList<Event> events) {
		PwLog.d(TAG, "Sending events...");
		boolean success = false;
		if (events != null && !events.isEmpty()) {
		    addToPendingList(events);
			int size = events.size();
			try {
		        JSONObject bodyJson = new JSONObject();
		        JSONArray arrayJson = new JSONArray();
    		    PwCoreSession.getInstance().getSessionData();
		        bodyJson.put("schemaVersion", "3.0");
		        for (int i = 0; i < size; i++) {
		            // Each body must be a JSON object string; one malformed body throws and fails
		            // the whole batch.
		            JSONObject json = new JSONObject(events.get(i).getBody());
		            arrayJson.put(json);
		        }
		        bodyJson.put("aggregateEvents", arrayJson);
		        
				String body = bodyJson.toString();
				Response response = ServerUtilities.post(PwCoreSession.getInstance().getCoreBaseAnalyticsUrl()+"/events", body);
                int status = response.code();

	            if (status == 200 || status == 204) {
	                PwLog.d(TAG, "Success: sending events.");
	                success = true;
	                mSuccesfullySentCount+=size;
	            } else {
	                // Non-success statuses are routed to the same catch block as network and JSON
	                // errors.
	                throw new Exception();
	            }
			} catch (Exception e) {
				PwLog.d(TAG, "Failed posting events.");
				if (Config.DEBUG) {
				    e.printStackTrace();
				}
				mFailedSentCount++;
				removeFromPendingList(events);
				mFailedSentCount+=size;
			}
		} 
		return success;
	}
	
	/**
	 * Runs the trim under the pending list's lock, so no event can enter or leave the pending set
	 * while deletion candidates are chosen. After onDestroy the list is null and the trim runs
	 * without a lock.
	 */
	private void trimCache() {
	    ArrayList<Event> pending = mPendingEvents;
	    if (pending != null) {
    	    synchronized(pending) {
    	        trimCacheHelper();
    	    }
	    } else {
	        trimCacheHelper();
	    }
	}
		    
	/**
	 * Deletes the oldest cache rows beyond MAX_CACHE_SIZE, skipping pending ones. For example,
	 * with a known size of 103, difference is 3 and the first three events are fetched. Those not
	 * found in mPendingEvents have their ids deleted, and mLastKnownSize drops by the number of
	 * rows actually removed.
	 */
	private void trimCacheHelper() {
	  AnalyticsCache analyticsCache = CoreFactory.getAnalyticsCache();
	  long size = mLastKnownSize;
	  if (size == -1) {
	      size = analyticsCache.getEventsSize(getApplicationContext());
	  }
	  if (size > MAX_CACHE_SIZE) {
	      PwLog.p(TAG, "trim cache is necessary");
	      int difference = (int) (size - MAX_CACHE_SIZE);
          ArrayList<Event> cache = analyticsCache.getFirstNEvents(getApplicationContext(), difference);
          ArrayList<Long> eventIdsToDeleteArr = new ArrayList<Long>(difference);
          if (mPendingEvents != null) {
              for (int i = 0; i < difference; i++) {
                  Event e = cache.get(i);
                  // Membership is tested with Event.equals, which compares id, body, endpoint,
                  // type and session id.
                  if (!mPendingEvents.contains(e)) {
                      eventIdsToDeleteArr.add(e.getId());
                  }
              }
          }
          int deleteSize = eventIdsToDeleteArr.size();
          if (deleteSize > 0) {
              PwLog.d(TAG, "needing to delete: " + eventIdsToDeleteArr.toString());
                  Long[] eventIdsToDelete = eventIdsToDeleteArr.toArray(new Long[deleteSize]);
                  removeEventsFromDatabase(eventIdsToDelete);
          }
	  }
	}
	
	private void addToPendingList(ArrayList<Event> events) {
	    // The field is read once into a local, so the null check and the lock refer to the same
	    // list even if onDestroy nulls the field meanwhile; the other three helpers do the same.
	    ArrayList<Event> pending = mPendingEvents;
	    if (pending != null) {
	        synchronized (pending) {
	              pending.addAll(events);
	        }
	    }
	}
	
	private void removeFromPendingList(ArrayList<Event> events) {
	    ArrayList<Event> pending = mPendingEvents;
	    if (pending != null) {
            synchronized (pending) {
                  pending.removeAll(events);
            }
	    }
	}
    
    private void addToPendingList(Event event) {
        ArrayList<Event> pending = mPendingEvents;
        if (pending != null) {
            synchronized (pending) {
                  pending.add(event);
            }
        }
    }
    
    private void removeFromPendingList(Event event) {
        ArrayList<Event> pending = mPendingEvents;
        if (pending != null) {
            synchronized (pending) {
                  pending.remove(event);
            }
        }
    }
	
	/**
	 * Raises mLastKnownSize once per returned id other than -1, so rows that failed to insert are
	 * not counted.
	 */
	private void addEventsToDatabase(ArrayList<Event> events) {
	    if (events != null) {
	        int size = events.size();
	        if (size != 0) {
	            long[] newIds = CoreFactory.getAnalyticsCache().insertEvents(getApplicationContext(), events);
	            if (newIds != null) {
	                for (long l : newIds) {
	                    if (l > -1) {
	                        mLastKnownSize++;
	                    }
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Converts the events to their ids and delegates to the Long[] overload; a null or empty list
	 * does nothing.
	 */
	private void removeEventsFromDatabase(ArrayList<Event> events) {
        if (events != null) {
            int size = events.size();
            if (size != 0) {
                Long[] removeEvents = new Long[size];
                for (int i = 0; i < size; i++) {
                    removeEvents[i] = events.get(i).getId();
                }
                removeEventsFromDatabase(removeEvents);
            }
        }
    }
	
	/**
	 * Lowers mLastKnownSize by the number of rows the cache reports as deleted, not by the number
	 * of ids requested, so ids already gone do not skew the count.
	 */
	private void removeEventsFromDatabase(Long[] eventIds) {
	    if (eventIds != null) {
	        int size = eventIds.length;
            if (size != 0) {
                int affected = CoreFactory.getAnalyticsCache().deleteEventByIds(getApplicationContext(), eventIds);
                mLastKnownSize -= affected;
            }
	    }
	}
	
	private void addEventToDatabase(Event e) {
	    if (e != null) {
	        long id = CoreFactory.getAnalyticsCache().insertEvent(getApplicationContext(), e);
	        if (id > -1) {
	            mLastKnownSize++;
	        }
	    }
	}
	
	@Override
	public void onDestroy() {
	    mIsRunning = false;
	    mHandler = null;
		PwLog.p(TAG, "in onDestroy");
		// Taking the list's lock waits for any trim or pending-list update to finish first;
		// afterwards the helpers see null and skip the list.
		synchronized (mPendingEvents) {
		    mPendingEvents.clear();
		    mPendingEvents = null;
		}
		mExecutionCount = 0;
		super.onDestroy();
	}

	/**
	 * Stores the event, trims the cache, marks the event pending and posts its body alone, without
	 * the aggregate wrapper. On 200 or 204 the row is deleted; otherwise it stays cached for a
	 * later flush. The finally block unmarks the event and trims again, so an unsent event may now
	 * be dropped.
	 */
	class RunnableSendSingleAnalyticEvent implements Runnable {
		
		private Event event;
		
		public RunnableSendSingleAnalyticEvent(Event event) {
		    this.event = event;
		}
		
		@Override
		public void run() {
		    if (event != null) {

                addEventToDatabase(event);

                PwLog.d(TAG, "Preparing to send a single event: " + event.getId());
                trimCache();

                // Marked pending before posting, so a concurrent trim or flush does not delete or
                // resend it while it is in flight.
                addToPendingList(event);

                try {
                    Response response = ServerUtilities.post(PwCoreSession.getInstance().getCoreBaseAnalyticsUrl()+"/events", event.getBody());
                    int status = response.code();
                    if (status == 200 || status == 204) {
                        PwLog.d(TAG, "Success: Retrofit - " + status);
                        Log.v(TAG, "finished posting event: " + event.getId() + " " + event.getAction());
                        Long[] removeEvents = new Long[1];
                        removeEvents[0] = event.getId();
                        removeEventsFromDatabase(removeEvents);
                        mSuccesfullySentCount++;
                        PwLog.d(TAG, "Success: sending event " + event.getId() );
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    if (Config.DEBUG) {
                        PwLog.d(TAG, "Failure sending event: " + e.getMessage());
                        e.printStackTrace();
                    }
                    mFailedSentCount++;
                    PwLog.d(TAG, "Failure: sending event " + event.getId() );
                } finally {
                    removeFromPendingList(event);
                    trimCache();
                }
            }

		}
	}

	/**
	 * Stores the batch and posts it as one aggregate, deleting the rows on success. On failure
	 * sendEvents has already unmarked the events, so the second trim may drop them.
	 */
	class RunnableSendMultipleAnalyticEvents implements Runnable {
	    
	    private ArrayList<Event> events;
	    
	    public RunnableSendMultipleAnalyticEvents(ArrayList<Event> events) {
            this.events = events;
        }
	    
        @Override
        public void run() {
            addEventsToDatabase(events);
            trimCache();
            boolean isSuccessful = sendEvents(events);
            if (isSuccessful) {
                removeEventsFromDatabase(events);
            } else {
                trimCache();
            }
        }
	    
	}
	
	/**
	 * Posts every cached event that is not currently pending as one aggregate, then deletes the
	 * sent rows on success.
	 */
	class RunnableFlushAnalyticEvents implements Runnable {
	    
        @Override
        public void run() {
            PwLog.d(TAG, "preparing to flush events");
            ArrayList<Event> cachedEvents = CoreFactory.getAnalyticsCache().getAllEvents(getApplicationContext());
            int size = cachedEvents.size();
            if (cachedEvents.size() == 0) {
                PwLog.d(TAG, "no cached events");
                // stop() is not called here, because the worker
                // thread calls stop() after run() returns.
            } else {
                ArrayList<Event> pending = mPendingEvents;
                if (pending != null) {
                    synchronized(pending) {
                        // Removing by index shifts the next event into slot i, so i and size are
                        // both decremented to revisit that slot. For example, with [A,B,C] and B
                        // pending, i=1 removes B, and i returns to 1 to read C.
                        for (int i = 0; i < size; i++) {
                            Event e = cachedEvents.get(i);
                            if (pending.contains(e)) {
                                cachedEvents.remove(i);
                                size--;
                                i--;
                            }
                        }
                    }
                }
    
                // If every cached event was pending, the list is empty here. sendEvents then
                // returns false and only a trim runs.
                boolean isSuccessful = sendEvents(cachedEvents);
                if (isSuccessful) {
                    removeEventsFromDatabase(cachedEvents);
                } else {
                    trimCache();
                }
            }
        }
	    
	}

    /**
     * Can be used to check if the service is running
     *
     * @return true while the service is running
     */
    public static boolean isRunning() {
        return mIsRunning;
    }

    /**
     * @return the number of tasks being executed
     */
    public static int getExecutionCount() {
        return mExecutionCount;
    }

    /**
     * @return the number of successful events sent across the lifetime of this service
     */
    public static int getSuccesfullySentCount() {
        return mSuccesfullySentCount;
    }

    /**
     * @return the number of failed events sent across the lifetime of this service
     */
    public static int getFailedSentCount() {
        return mFailedSentCount;
    }

    /**
     * @return the last known size of the cache
     */
    public static int getLastKnownSize() {
        // Stays -1 until the first onCreate; after that it is the seeded count adjusted by each
        // insert and delete.
        return mLastKnownSize;
    }

}
