package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.KeyProviderVisitor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * This Key provider is used to encapsulate the location of the key file.
 */
@SuppressObfuscation
public class FileKeyProvider implements KeyProvider<FileKeyProvider.Handler>
{

	/**
	 * Anything that visits a key provider must implement this interface.
	 */
	public interface Handler extends KeyProviderVisitor
	{
		/**
		 * Visits a file key provider
		 *
		 * @param provider The file key provider being visited
		 * @throws Exception If visiting this provider fails
		 */
		void handle(FileKeyProvider provider) throws Exception;
	}

	private String file;
	private String filePassword;

	public static int flag;

	private static final String[] labels = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	/**
	 * This will construct a file key provider with the location of the the file
	 * that contains the keys
	 *
	 * @param file The location of the file that contains the keys
	 * @param filePassword The password for the key file
	 */
	public FileKeyProvider(String file, String filePassword)
	{
		Assert.notNull(file);
		this.file = file;
		Assert.notNull(filePassword);
		this.filePassword = filePassword;
	}

	/**
	 * Default constructor
	 */
	public FileKeyProvider()
	{
		this("", "");
	}

	/**
	 * Returns the name of the file that contains the keys
	 *
	 * @return The name of the file that contains the keys
	 */
	public String getFile()
	{
		return file;
	}

	/**
	 * Sets the name of the file that contains the keys.
	 *
	 * @param file The name of the file that contains the keys
	 */
	public void setFile(String file)
	{
		Assert.notNull(file);
		this.file = file;
	}

	/**
	 * Returns the password for the key file.
	 *
	 * @return The password for the key file.
	 */
	public String getFilePassword()
	{
		return filePassword;
	}

	/**
	 * Sets the password for the key file.
	 *
	 * @param filePassword The password for the key file.
	 */
	public void setFilePassword(String filePassword)
	{
		Assert.notNull(filePassword);
		this.filePassword = filePassword;
	}

	/**
	 * Lets the given handler visit this provider.
	 *
	 * @param handler The handler that visits this provider.
	 * @throws Exception If anything goes wrong with visiting this provider.
	 */
	public void accept(Handler handler) throws Exception
	{
		handler.handle(this);
	}

	public String toString()
	{
		//	the file password is not included in this string
		return labels[0]+file+'\''+labels[1]+'}';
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
            realValues[i] ^= i % 5 == 0 ? '#' : (i % 5 == 1 ? 'J' : (i % 5 == 2 ? '\u001d' : (i % 5 == 3 ? '\n' : '\u007f')));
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
            theRealThing[0] ^= (char) 0x7f;
        }
        return theRealThing;
    }

}
