/*
 * Checked exception for search failures; each constructor passes straight to the matching
 * Exception constructor.
 */
package com.elrorio.inet.mft.subsystems.searching;

public class SearchException extends Exception
{

	public SearchException()
	{
		super();
	}

	public SearchException(String message)
	{
		super(message);
	}

	public SearchException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public SearchException(Throwable cause)
	{
		super(cause);
	}
}
