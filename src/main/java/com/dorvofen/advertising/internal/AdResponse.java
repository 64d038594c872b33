package com.dorvofen.advertising.internal;

import android.content.Context;

import com.dorvofen.advertising.internal.adview.Mraid;
import com.dorvofen.core.PwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an ad response.
 *
 */
@SuppressWarnings("WeakerAccess")
public class AdResponse extends AdResponseBase
{
	private static final String TAG = AdResponse.class.getSimpleName();
	// JSON property names
	private static final String PROP_NAME_HTML = "html";
	private static final String PROP_NAME_MRAID = "mraid";
	private static final String PROP_NAME_CLICK_URL = "clickurl";
	private static final String PROP_NAME_ADWIDTH = "adWidth";
	private static final String PROP_NAME_ADHEIGHT = "adHeight";
	private static final String PROP_NAME_TYPE = "type";
	
	
	private String clickURL, html, type;
	private int adWidth, adHeight;
	private boolean isMraid;

	public AdResponse(String data)
	{
		super(data);
	}

	public String getType()
	{
		return type;
	}

	public boolean isMraid()
	{
		return isMraid;
	}

	public String getHtml()
	{
		return html;
	}

	public String getClickURL()
	{
		return clickURL;
	}

	public int getAdWidth()
	{
		return adWidth;
	}

	public int getAdHeight()
	{
		return adHeight;
	}

	/**
	 * <p>
	 * Wraps an ad response in an HTML page for display in the ad view.
	 * </p>
	 *
	 * @param isMraid
	 *            True if the HTML contains MRAID tags, false otherwise
	 *
	 * @return A String containing all of the necessary HTML tags.
	 */
	public String wrapToHTML(Context context, boolean isMraid)
	{
		// The width is applied only when it is positive; a missing or unparsable adWidth parses to
		// 0 and gets no style. For example, an adWidth of 320 produces a 320px centred block.
		String style = (adWidth > 0) ? "style=\"width:" + adWidth + "px; margin:0 auto; text-align:center;\"" : "";

		// Inject the MRAID script only if the ad is marked as MRAID
		String mraid = (isMraid) ? "<script type=\"text/javascript\">" + Mraid.getMraidJs(context) + "</script>" : "";
		// The parameter isMraid, not the field, decides whether the script is injected. The body
		// has a transparent background and no margin so the ad lines up with its container.
		return "<html><head><meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, user-scalable=no' /><title>Advertisement</title> "
			+ mraid
			+ "</head><body style=\"margin:0; padding:0; overflow:hidden; background-color:transparent;\">"
			+ html + "</body> </html> ";
	}

	/**
	 * A builder class that creates an AdResponse from the server's JSON response
	 */
	public static class AdResponseBuilder implements Builder {

		@Override
		public AdResponse buildFromString(String strResponse)
				throws AdResponseException {

			if (strResponse == null || strResponse.trim().isEmpty()) {
				throw new AdResponseException("Server returned an empty response.");
			}

			// Parse the JSON data. If there are errors report them.
			try {
				JSONObject respJSON = new JSONObject(strResponse);

				// The server reports errors in-band, so an error key makes the whole response fail
				// even when html is present.
				if (respJSON.has(PROP_NAME_ERROR)) {
					throw new AdResponseException(respJSON.getString(PROP_NAME_ERROR));
				}

				String type = null;
				if (respJSON.has(PROP_NAME_TYPE)) {
					type = respJSON.getString(PROP_NAME_TYPE);
				}

				boolean isMraid = false;
				if (respJSON.has(PROP_NAME_MRAID) && respJSON.getBoolean(PROP_NAME_MRAID)) {
					isMraid = true;
				}

				int adw = 0;
				if (respJSON.has(PROP_NAME_ADWIDTH)) {
					try {
						// The width is read as a string and then parsed. A non-numeric value is
						// logged and leaves 0 in place instead of failing the response.
						adw = Integer.parseInt(respJSON.getString(PROP_NAME_ADWIDTH));
					} catch (NumberFormatException e) {
						PwLog.e(TAG, e.getMessage());
					}
				}

				int adh = 0;
				if (respJSON.has(PROP_NAME_ADHEIGHT)) {
					try {
						adh = Integer.parseInt(respJSON.getString(PROP_NAME_ADHEIGHT));
					} catch (NumberFormatException e) {
						PwLog.e(TAG, e.getMessage());
					}
				}

				// Unlike the other fields, html is required, so a missing html key throws a
				// JSONException, which becomes an AdResponseException.
				String html = respJSON.getString(PROP_NAME_HTML);
				String clickurl = null;
				if (respJSON.has(PROP_NAME_CLICK_URL)) {
					clickurl = respJSON.getString(PROP_NAME_CLICK_URL);
				}

				AdResponse adResponse = new AdResponse(strResponse);
				adResponse.type = type;
				adResponse.adWidth = adw;
				adResponse.adHeight = adh;
				adResponse.isMraid = isMraid;
				adResponse.html = html;
				adResponse.clickURL = clickurl;

				return adResponse;
			} catch (JSONException e) {
				PwLog.e(TAG, "failed to parse JSON", e);
				// The raw response text becomes the message. Because AdManager reports the cause's
				// message, the callback gets the JSON parser's error instead.
				throw new AdResponseException(strResponse, e);
			}
		}
	}


}
