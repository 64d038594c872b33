package com.dorvofen.advertising.internal;

/**
 * This is the base class for various types of ad responses
 */
public class AdResponseBase
{
	// JSON property name of a server error
	protected static final String PROP_NAME_ERROR = "error";

	/**
	 * Keeps the unparsed response text exactly as it was received.
	 */
	private String mData;

	public AdResponseBase(String data)
	{
		mData = data;
	}

	public String getRawData()
	{
		return mData;
	}

    /**
     * Each implementation must report failure only as AdResponseException, because AdManager
     * catches nothing else from it.
     */
    public interface Builder {

        AdResponseBase buildFromString(String strResponse)
                throws AdResponseException;
	}

}
