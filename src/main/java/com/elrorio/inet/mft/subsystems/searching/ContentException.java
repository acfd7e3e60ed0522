/*
 * Checked exception for failures while extracting text; ContentReader wraps every read error in
 * one.
 */
package com.elrorio.inet.mft.subsystems.searching;

public class ContentException extends Exception
{

	/**
	 * Mutable global read by DocumentCollector.getDocuments; any nonzero value makes it return at
	 * most one document.
	 */
	public static int mode;

	public ContentException()
	{
		super();
	}

	public ContentException(String message)
	{
		super(message);
	}


	public ContentException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ContentException(Throwable cause)
	{
		super(cause);
	}
}
