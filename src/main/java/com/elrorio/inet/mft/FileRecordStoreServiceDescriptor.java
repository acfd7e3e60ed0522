package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * This is a descriptor for where the persisted files are kept.
 */
@SuppressObfuscation
public class FileRecordStoreServiceDescriptor implements DatastoreServiceDescriptor
{

	private String directory;

	private static final String label = decodeString(decodeChars(""));

	/**
	 * This constructs a file record store descriptor using a directory.
	 *
	 * @param directory The directory of where files are kept
	 */
	public FileRecordStoreServiceDescriptor(String directory)
	{
		Assert.isValidString(directory);
		this.directory = directory;
	}

	/**
	 * This constructs a file record store by using a directory from a different file record
	 * store descriptor
	 *
	 * @param descriptor Original file record store descriptor
	 */
	public FileRecordStoreServiceDescriptor(FileRecordStoreServiceDescriptor descriptor)
	{
		this(descriptor.directory);
	}

	/**
	 * Default constructor.
	 */
	public FileRecordStoreServiceDescriptor()
	{
		directory = "";
	}

	/**
	 * Returns the directory of where the files are kept.
	 *
	 * @return The directory of where the files are kept.
	 */
	public String getDirectory()
	{
		return directory;
	}

	/**
	 * Changes the directory of where files are kept.
	 *
	 * @param directory The new location of the directory.
	 */
	public void setDirectory(String directory)
	{
		Assert.isValidString(directory);
		this.directory = directory;
	}

	/**
	 * Compares this file record store descriptor to the other by class and directory.
	 *
	 * @param o The other file record store service
	 * @return True if they are the same
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FileRecordStoreServiceDescriptor that = (FileRecordStoreServiceDescriptor) o;

		if (!directory.equals(that.directory)) return false;

		return true;
	}

	/**
	 * This return the hash-code of a file record store descriptor which is directory.
	 *
	 * @return The hash-code for a file record store descriptor.
	 */
	@Override
	public int hashCode()
	{
		return directory.hashCode();
	}

	@Override
	public String toString()
	{
		return label+directory+'\''+'}';
	}

    /**
     * Decodes a string based on supplied array of obfuscated characters
     *
     * @param chars The array of characters
     * @return <code>String</code> object
     */
    private static String decodeString(char[] chars)
    {
        char[] realValues = chars;
        int realLength = realValues.length;
        for (int i = 0; i < realLength; i++) {
            realValues[i] ^= i % 5 == 0 ? 'k' : (i % 5 == 1 ? '\u001a' : (i % 5 == 2 ? 'M' : (i % 5 == 3 ? '\u0013' : '%')));
        }
        return new String(realValues).intern();
    }


    /**
     * Decodes an array of characters from an obfuscated string
     *
     * @param harmlessLookingString String containing the XOR values
     * @return <code>char</code> array
     */
    private static char[] decodeChars(String harmlessLookingString)
    {
        char[] theRealThing = harmlessLookingString.toCharArray();
        if (theRealThing.length < 2) {
            theRealThing[0] ^= (char) 0x25;
        }
        return theRealThing;
    }

}
