package com.dorvofen.advertising.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.dorvofen.advertising.internal.adview.AdRequest;
import com.dorvofen.core.PwLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simple class that manages an asynchronous ad request.
 */
public class AdManager
{
	private static final String TAG = AdManager.class.getSimpleName();

	private AdResponseBase.Builder	builder;
	private final ResultsCallback	callback;
	private AsyncTask<AdRequest, Void, Object> asyncTask;

	/**
	 * Callback API that is used to receive results of make ad request.
	 */
	public interface ResultsCallback
	{
		/**
		 * Called when server responds with an AdResponse
		 *
		 * @param response
		 *            Response from the server
		 */
		void onSuccess(AdResponseBase response);

		/**
		 * Called when any kind of error occurs during the ad request
		 *
		 * @param errorMsg
		 *            a description of the error that occurred
		 */
		void onError(String errorMsg);
	}

	/**
	 * Create an instance of {@link AdManager}. The builder and callback are
	 * required.
	 *
	 * @param builder
	 *            Builder class used to create a specific type of AdResponse
	 * @param callback
	 *            Callback methods used to return results of ad request.
	 */
	public AdManager(@NonNull AdResponseBase.Builder builder, @NonNull ResultsCallback callback)
	{
		this.builder = builder;
		this.callback = callback;
	}

	/**
	 * The null checks below run on the calling thread, so a missing argument fails here and not
	 * later inside the background task.
	 */
	public void submitRequest(@NonNull final Context context, @NonNull AdRequest request)
	{
		// Validate the input to prevent NPEs in the async task
		if(request == null) {
			throw new IllegalArgumentException("ad request must be set");
		}

		if(callback == null) {
			throw new IllegalArgumentException("callback must be set");
		}

		if(builder == null) {
			throw new IllegalArgumentException("builder must be set");
		}

		final String ua = Utils.getUserAgentString(context);

		// When a test hook is set, no network request is made and the callback runs at once on the
		// calling thread.
		if(testHook != null) {
			testHook.onSubmitRequest(request);
			try {
				callback.onSuccess(builder.buildFromString(testHook.getTestResponse()));
			} catch(Exception e) {
				// Get rid of the wrapper exception
				Throwable cause = e.getCause();
				// The wrapper is dropped so the callback gets the underlying message when there is
				// a cause.
				String errorMessage = (cause != null) ? cause.getMessage() : e.getMessage();
				callback.onError(errorMessage);
			}
		}
		else {
			// Each call replaces asyncTask, so cancelRequest only reaches the most recent request.
			asyncTask = new AsyncTask<AdRequest, Void, Object>()
			{
				@Override
				protected Object doInBackground(AdRequest... params)
				{
					// There will only be one request to do
					AdRequest request = params[0];

					request.initDefaultParameters(context);

					HttpURLConnection urlConnection = null;
					String requestStr = request.createURL();

					PwLog.d(TAG, "Request: " + requestStr);

					try {
						URL url = new URL(requestStr);

						// Open the connection and set the headers
						urlConnection = (HttpURLConnection)url.openConnection();
						urlConnection.setRequestProperty("User-Agent", ua);
						// Connection: close asks the server not to keep the socket alive, to match
						// the disconnect in the finally block.
						urlConnection.setRequestProperty("Connection", "close");

						InputStream in = new BufferedInputStream(urlConnection.getInputStream());

						ByteArrayOutputStream responseStr = new ByteArrayOutputStream(8192);
						byte[] buffer = new byte[8192];
						int numRead;
						while((numRead = in.read(buffer)) != -1) {
							// Make sure not to copy the whole buffer size
							responseStr.write(buffer, 0, numRead);

							// The cancel flag is checked after every chunk, so a cancelled
							// download stops early. onCancelled then reports the failure, not
							// onPostExecute.
							if(isCancelled()) {
								return null;
							}
						}

						String response = responseStr.toString("UTF-8");

						PwLog.d(TAG, "Response: " + response);

						// Use the callback to validate and parse
						return builder.buildFromString(response);
					}
					catch(IOException e) {
						// Exceptions are returned rather than thrown so onPostExecute can hand
						// them to the callback on the main thread.
						return e;
					}
					catch(AdResponseException e) {
						return e;
					}
					finally {
						if(urlConnection != null) urlConnection.disconnect();
					}
				}

				@Override
				protected void onPostExecute(Object result)
				{
					if(result instanceof AdResponseBase) {
						callback.onSuccess((AdResponseBase)result);
					}
					else if(result instanceof Exception) {
						// Get rid of the wrapper exception
						Throwable cause = ((Exception)result).getCause();
						String errorMessage = (cause != null) ? cause.getMessage() : ((Exception)result).getMessage();
						callback.onError(errorMessage);
					}
				}

				@Override
				protected void onCancelled(Object result)
				{
					callback.onError("Ad request canceled");
				}
			};

			// The thread pool executor lets this request run in parallel with other AsyncTasks
			// instead of waiting in the serial queue.
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		}
	}

	public void cancelRequest() {
		// cancel(true) also interrupts the worker, and onCancelled sends the "Ad request canceled"
		// error.
		if(asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	interface Test {
		void onSubmitRequest(AdRequest request);
		String getTestResponse();
	}

	/**
	 * The hook is static, so once set it applies to every AdManager in the process.
	 */
	static Test testHook = null;
}
