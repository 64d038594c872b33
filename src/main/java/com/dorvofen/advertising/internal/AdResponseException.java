package com.dorvofen.advertising.internal;

/**
 * Simple internal exception class so that interfaces can declare what
 * exceptions they are going to throw.
 */
public class AdResponseException extends Exception
{
	public AdResponseException(String message)
	{
		super(message);
	}

	/**
	 * Use this constructor to wrap a lower-level failure; AdManager passes the cause's message to
	 * the callback instead of this one.
	 */
	public AdResponseException(String message, Throwable ex)
	{
		super(message, ex);
	}
}
