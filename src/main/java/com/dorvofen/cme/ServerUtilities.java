package com.dorvofen.cme;

import android.content.Context;
import android.util.Log;

import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.DecryptionException;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.dorvofen.core.internal.CoreFactory;
import com.dorvofen.core.internal.Cryptor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;

final class ServerUtilities
{
	private static final String TAG = "ServerUtilities";
	private final static long DEFAULT_CACHE_DIR_SIZE = 10*1024*1024; //10 MB	
	public static final String HTTP_TYPE_GET = "GET";
	public static final String HTTP_TYPE_POST = "POST";
	public static final String HTTP_TYPE_PUT = "PUT";
	public static final String HTTP_TYPE_DELETE = "DELETE";

	public static void put(Context ctx, String endpoint, String body, boolean encrypt) throws EncryptionException, IOException, NoInternetException
	{
		postMethod(ctx, HTTP_TYPE_PUT, endpoint, body, encrypt);
	}

	public static void post(Context ctx, String endpoint, String body, boolean encrypt) throws EncryptionException, IOException, NoInternetException
	{
		postMethod(ctx, HTTP_TYPE_POST, endpoint, body, encrypt);
	}

	public static void delete(Context ctx, String endpoint, String body, boolean encrypt) throws EncryptionException, IOException, NoInternetException, DecryptionException
	{
		postMethod(ctx, HTTP_TYPE_DELETE, endpoint, body, encrypt);
	}

	/*
	 * API for GET with Body parameter.
	 * It internally calls originajl GET method and that GET method should make sure to add parameters to endpoint 
	 * if the call is to use in future other that internally over here. It also takes care of encryption.
	 * 
	 * @param context 	The application context
	 * @param endpoint	The endpoint address
	 * @param body		The body of request
	 * @param request Caching. Number of seconds to allow stale content to be returned from server
	 * @return		The string body of response
	 */
	public static String get(Context context, String endpoint, String body, int cacheTtl) throws IOException, DecryptionException, NoInternetException
	{
		checkInternetAvailability(context);
		if (endpoint == null)
		{
			throw new IllegalArgumentException("Endpoint cannot be null in GET Request");
		}

		if (context == null)
			throw new IllegalArgumentException("Context cannot be null.");
		
		// Get request
		HttpURLConnection conn; 	
		// With cacheTtl 0 a plain client is used. Otherwise an OkHttp cache of up to 10 MB lives
		// in cacheDir/http-cache, and "max-stale" lets a stale cached reply up to cacheTtl seconds
		// old be returned. For example, 60 gives "max-stale=60".
		if (cacheTtl == 0)
		{
			OkUrlFactory url = new OkUrlFactory(new OkHttpClient());
			conn = url.open(new URL(endpoint));
		}
		else
		{
			File cacheDirectory = new File( context.getCacheDir(), "http-cache" );
			Cache cache = new Cache(cacheDirectory, DEFAULT_CACHE_DIR_SIZE);         			
			OkUrlFactory url = new OkUrlFactory(new OkHttpClient.Builder().cache(cache).build());
			conn = url.open(new URL(endpoint));
			conn.setRequestProperty("Cache-Control", String.format("max-stale=%d", cacheTtl));
		}
		
		InputStream in = null;
		// The signature covers the body argument even though this GET sends no body, so caller and
		// server must sign the same string.
		String xAuthHeader = getAuthenticationHeader(HTTP_TYPE_GET, body);
		
		try 
		{
			conn.setRequestMethod(HTTP_TYPE_GET);
			conn.setRequestProperty("X-Auth", xAuthHeader);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept-Encoding", "");
			PwLog.p(TAG, "ENDPOINT = " + endpoint);
			
			conn.connect();
						
			int code = conn.getResponseCode();
			String message = conn.getResponseMessage();
			// Only 200 and 204 count as success. A 204 yields an empty string.
			if (code == HttpURLConnection.HTTP_OK || code == 204)
			{
				//Success. Return the response message .
				in = conn.getInputStream();
				byte[] bytes = readFully(in);
				// Only the "application/json-encrypted" content type is decrypted, using the
				// session encryption key. A null result from decrypt becomes a
				// DecryptionException.
				if ("application/json-encrypted".equals(conn.getContentType()))
				{
					String decryptedBody = new Cryptor().decrypt(new String(bytes, Charset.forName("UTF-8")), getEncryptionKey());
					
					if(decryptedBody == null)
						throw new DecryptionException("Failed to decrypt response.");
					
					return decryptedBody;
				}
				else
				{
					return new String(bytes, Charset.forName("UTF-8"));
				}
			}
			else
			{
				// Server returned the error code
				String errorMessage = String.format("Get failed with error code: %d, Message: %s", code, message);
				
				Log.d("Tamsin", errorMessage);
				Log.d("Tamsin", Config.ENVIRONMENT);
				throw new IOException(errorMessage);
			}            				

		} 
		finally 
		{
			// The stream is opened only on success, so it is null on the error path.
			if (in != null) {
				in.close();
			}			
		}
	}
	
	public static String get(Context context, String endpoint, String body) throws IOException, DecryptionException, NoInternetException
	{
		return get(context, endpoint, body, 0);
	}

	/**
	 * Reads to end of stream in 1 KB chunks and holds the whole body in memory.
	 */
	private static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while ((length = in.read(buffer)) != -1) {
			bout.write(buffer, 0, length);
		}
		return bout.toByteArray();
	}
	
	public static String get(Context context, String url) throws IOException, NoInternetException
	{
		return get(context, url, 0);
	}
	
	public static String get(Context context, String url, int cacheTtl) throws IOException, NoInternetException
	{
		// Check internet Availability
		checkInternetAvailability(context);		
		
		// Do actual HTTP calls with given Params
		String jsonResults= null;
		// If either context or url is null, no request is made and null is returned. The internet
		// check above has still run on the context.
		if ((context != null) && (url != null)) 
		{
			// Get request 
			OkHttpClient httpclient = new OkHttpClient();
				
			Request request = new Request.Builder().get().url(url).build();
			
			Call call = httpclient.newCall(request);
			Response response = call.execute(); 
			// Any non-2xx status throws an IOException carrying the code and message.
			if (!response.isSuccessful())
			{	
				throw new IOException("Get failed with error code " + response.code() + ", Message: " + response.message() );
			}
		
			//Sucess return the response message .				
			jsonResults = response.body().string();
		}
		return jsonResults;
	} 

	/*
	 ** Method to retrieve the authentication header for the request.
	 * @param httpMethodType Http method like GET, PUT or POST
	 * @param requestBody	 Request body to be added in authentication header
	 * @return X-Auth header value
	 */
	public static String getAuthenticationHeader(String httpMethodType, String requestBody)
	{
		// If signing throws SignatureException, the header stays an empty string and the request
		// still goes out.
		String xAuthHeader = "";
		Long timeStamp = getTimeStampInSeconds();
		
		try 
		{			
			String digitalSignature = getDigitalSignature(httpMethodType, String.valueOf(timeStamp), requestBody);
			// The format is accessKey:timestamp:signature, for example "key:1234:abcd".
			xAuthHeader = getAccessKey()+ ":" + timeStamp + ":" + digitalSignature ;			
		} catch (SignatureException e)
		{
			e.printStackTrace();
		}		
		return xAuthHeader;
	}


	/*
	 ** This Method returns the digital signature generated by hashing the signature string with the signature key
	 * @param httpMethodType  Http method like GET, PUT or POST
	 * @param timeStamp THe timeStamp of the request to be added in the signature calculation after a '&' from the access key
	 * @param rawRequestBody is uded to generate the digital signature after prepending it with request method and timeStamp
	 * @return digitaSignature returns the generated digital signature
	 * @throws SignatureException
	 */
	public static String getDigitalSignature(String httpMethodType, String timeStamp, String rawRequestBody) throws SignatureException
	{
		String digitalSignature = "";		
		String jsonParamString = getSignatureString(httpMethodType, timeStamp, rawRequestBody);
		digitalSignature = new Cryptor().hash(jsonParamString,getSignatureKey());			
		return digitalSignature;
	}


	/*
	 * Get the current time in seconds, rounded to the nearest second
	 * @return the current timestamp in seconds
	 */

	public static long getTimeStampInSeconds()
	{
		long timeStamp = System.currentTimeMillis();
		// Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
		return ((timeStamp + 500)/1000);
	}
	/*
	 ** Method to retrieve the access key from the session
	 * @return accessKey value is read from the session retrived from getInstance of PwCore and returns it as String
	 */

	private static String getAccessKey()
	{
		String accessKey = PwCoreModule.getInstance().getCoreSession().getSessionData().getAppAccessKey();
		
		// A null key becomes "" so concatenation never produces the text "null".
		if(accessKey == null) accessKey = "";

		return accessKey;
	}

	private static String getEncryptionKey()
	{
		String encryptionKey = PwCoreModule.getInstance().getCoreSession().getEncryptionKey();
		
		if(encryptionKey == null) encryptionKey = "";

		return encryptionKey;
	}
	
	/*
	 ** Method to get the Signature String for calculating the digital signature.
	 * @param httpMethodType  Http method like GET, PUT or POST
	 * @param timeStamp THe timeStamp of the request to be added in the signature calculation
	 * @param jsonParamString json param string of request body
	 * @return jsonParmString retuns the String for the digital signature
	 */
	private static String getSignatureString(String httpMethodType, String timeStamp, String jsonParamString)
	{
		// Fields are joined with '&', for example "POST&key&1234&{\"a\":1}". The server must
		// rebuild the same string to verify.
		jsonParamString = httpMethodType+"&"+getAccessKey()+"&"+timeStamp+"&"+jsonParamString;

		return jsonParamString;
	}


	private static void postMethod(Context ctx, String request, String endpoint, String body, boolean encryptBody) throws EncryptionException, IOException, NoInternetException {
		if (ctx == null || endpoint == null || body == null) {
			throw new IllegalArgumentException("invalid argument(s)");
		}
		// convert endpoint to URL
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		PwLog.p(TAG, "postMethod request: " + request);
		PwLog.p(TAG, "postMethod endpoint: " + endpoint);
		PwLog.p(TAG, "postMethod body: " + body);

		// Check internet Availability
		checkInternetAvailability(ctx);

		// convert content to bytes
		byte[] bytes = body.getBytes();

		// Do actual HTTP calls with given Params
		HttpURLConnection conn = null;
		try {
			// open connection
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// The fixed length must equal the number of bytes written. Encryption changes the
			// body, so the length is set again after it.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod(request);			
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept-Encoding", "");
			// post the data
			if(encryptBody)
			{
				Cryptor encryptor = CoreFactory.createCryptor();
				String encodedMessage = encryptor.encrypt(body, getEncryptionKey());

				if(encodedMessage == null)
					throw new EncryptionException("Failed to encrypt body.");

				// hack, overwrite the local variables
				body = encodedMessage;				
				bytes = body.getBytes();
				conn.setFixedLengthStreamingMode(bytes.length);
				conn.setRequestProperty("Content-Type", "application/json-encrypted");
			}

			// The header is signed over the body actually sent, which is the ciphertext when
			// encrypting. It must therefore be computed after the encryption block.
			String xAuthHeader = getAuthenticationHeader(request, body);

			conn.setRequestProperty("X-Auth", xAuthHeader);

			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			PwLog.p(TAG , "Response Status Code: " + status);
			String msg = conn.getResponseMessage();
			PwLog.p(TAG , "Response Message: " + msg);

			// Only 200 and 204 responses count as success
			if (status == 200 || status == 204) {
			} else { // some failure case
				InputStream in = conn.getErrorStream();
				InputStreamReader isReader = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(isReader);
				String line = null;
				String result  = "";
				while ((line = br.readLine()) != null) {
					System.out.println(line);
					result+=line;
				}
				br.close();
				// throw exception
				throw new IOException("Post failed with error code " + status + " response:" + result);
			}

		} catch (Exception e) {
			PwLog.e(TAG, "Error sending post");
			logAuthHeaders(conn);
			if (conn != null) {
				// disconnect on error
				conn.disconnect();
			}
			// rethrow
			IOException ioe = new IOException(e.getMessage());
			ioe.setStackTrace(e.getStackTrace());
			throw ioe;
		} finally {
			if (conn != null) {
				// disconnect
				conn.disconnect();
			}
		}
	}

	private static void logAuthHeaders(URLConnection conn) {
		if (conn != null) {
			try {
				Map<String, List<String>> headerFields = conn.getHeaderFields();

				if(headerFields == null){
					PwLog.p(TAG, "No headers");
				}else{
					Set<String> headerFieldsSet = headerFields.keySet();
					Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();

					while (hearerFieldsIter.hasNext()) {

						String headerFieldKey = hearerFieldsIter.next();
						List<String> headerFieldValue = headerFields.get(headerFieldKey);

						StringBuilder sb = new StringBuilder();
						for (String value : headerFieldValue) {
							sb.append(value);
							sb.append("");
						}

						PwLog.p(TAG, headerFieldKey + "=" + sb.toString());
					}
				}
			} catch (Exception e) {
				PwLog.p(TAG, "Error logging headers");
			}
		}
	}

	/**
	 * Checks to see if the internet is available. If not, throws a NoInternetException
	 * @param ctx
	 * @throws NoInternetException
	 */
	private static void checkInternetAvailability(Context ctx) throws NoInternetException
	{
		int hasInternet = com.dorvofen.core.internal.Utils.isInternetAvailable(ctx);
		// A result of 0 means no connection. Any other value lets the request proceed.
		if (hasInternet == 0) {
			String errorMsg = "Cannot perform request, internet connection not available at this time.";
			throw new NoInternetException(errorMsg);
		}
	}	
	
	/*
	* Method that casts the Object passed in to the correct exceptions that a particular function can throw
	* 
	*/
	private static void castExceptionForPost(Object object) throws EncryptionException, IOException, NoInternetException
	{
		// Throws the object if it is an EncryptionException. Otherwise it defers to castException.
		try
		{
			EncryptionException ex = (EncryptionException) object;
			throw ex;
		}
		catch(ClassCastException e)
		{
			castException(object);
		}
	}
	
	/*
	* Method that casts the Object passed in to the correct exceptions that a particular function can throw
	* 
	*/
	private static void castExceptionForGetWithBody(Object object) throws IOException, DecryptionException, NoInternetException
	{
		try
		{
			DecryptionException ex = (DecryptionException) object;
			throw ex;
		}
		catch(ClassCastException e)
		{
			castException(object);
		}
	}
	
	
	/*
	* Method that casts the Object passed in to the correct exceptions that a particular function can throw
	* 
	*/
	private static void castException(Object object) throws IOException, NoInternetException
	{
		// Throws the object if it is an IOException or a NoInternetException. For any other type
		// it returns without throwing.
		try
		{
			IOException ex = (IOException) object;
			throw ex;
		}
		catch(ClassCastException e)
		{
			try
			{
				NoInternetException ex = (NoInternetException) object;
				throw ex;
			}
			catch(ClassCastException f)
			{
				// not one of the expected exception types
			}
		}		
	}	
	
	/*
	 ** Method to retrieve the signature key from the session
	 * @return signatureKey value is read from the session retrived from getInstance of PwCore and returns it as String
	 */

	private static String getSignatureKey()
	{
		// A null signature key becomes "", and the hash is still computed with it.
		String signatureKey = PwCoreModule.getInstance().getCoreSession().getSignatureKey();
		if(signatureKey == null) signatureKey = "";
		return signatureKey;
	}
}
