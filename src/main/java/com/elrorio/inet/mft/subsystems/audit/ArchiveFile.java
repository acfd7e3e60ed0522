package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ParseException;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Archive log file.
 *
 */
public class ArchiveFile 
{

	private final File file;


	/**
	 * First record date.
	 */
	private final Date firstDate;


	/**
	 * Last record date.
	 */
	private final Date lastDate;

	private static final String[] strings;


	/**
	 * Constructs new archive log file spec.
	 * 
	 * @param file archive file.
	 * @param format record format used by the file.
	 * @throws IOException if file cannot be read.
	 * @throws ParseException if file header cannot be parsed.
	 */
	public ArchiveFile(File file, RecordFormat format) throws IOException, ParseException
	{
		Assert.notNull(file);
		this.file = file;
		firstDate = readFirstDate(format);
		lastDate = readLastDate(format);
	}

	/** @return  archive file. */
	public File getFile() 
	{
		return file;
	}

	/** @return timestamp of the first record in the archive. */
	public Date getFirstDate() 
	{
		return firstDate;
	}

	/** @return timestamp of the last record in the archive. */
	public Date getLastDate() 
	{
		return lastDate;
	}
	

	/**
	 * Checks whether archive contains records on or after specified date.
	 * 
	 * @param date date specified.
	 * @return <code>true</code> if archive contains records on or after specified date.
	 */
	public boolean endsOnOrAfter(Date date) 
	{
		return lastDate.getTime() >= date.getTime();
	}

	/**
	 * Checks whether archive contains records on or before specified date.
	 *
	 * @param date date specified.
	 * @return <code>true</code> if archive contains records on or before specified date.
	 */
	public boolean startsOnOrBefore(Date date) 
	{
		return firstDate.getTime() <= date.getTime();
	}

	private Date readFirstDate(RecordFormat format) throws IOException, ParseException 
	{
		FileInputStream stream = new FileInputStream(file);
		try 
		{
			format.restoreHeader(stream);
			return format.restore(stream).getDate();
		}
		finally 
		{
			IOTools.close(stream);
		}
	}

	private Date readLastDate(RecordFormat format) throws IOException 
	{
		// Get last line of file and try to parse it. If fails, use timestamp based date.
		try 
		{
			String line = new String(FileTools.getTail(file.getAbsolutePath(), 1,
					RecordFormat.EOL_BYTES), strings[0]);
			if (line.endsWith(strings[1]))
			{
				line = line.substring(0, line.length() - strings[1].length());
			}
			return format.parse(line).getDate();
		}
		catch (Exception e) 
		{
			return new Date(file.lastModified());
		}
	}

	@Override
	public String toString() 
	{
		return file + strings[2] + firstDate + strings[3] + lastDate;
	}

	/** @noinspection ALL */
	static {
		strings = new String[]{
				decodeString(toChars("")),
				decodeString(toChars("")),
				decodeString(toChars("")),
				decodeString(toChars(""))};
	}

	private static char[] toChars(String chars) {
		char[] chArr = chars.toCharArray();
		if (chArr.length < 2) {
			chArr[0] = (char) (chArr[0] ^ 86);
		}
		return chArr;
	}

	/** @noinspection ALL */
	private static String decodeString(char[] chArr) {
		for (int i = 0, chArrLength = chArr.length; i < chArrLength; i++) {
			char ch = chArr[i];
			int b = 0;
			switch (i % 5) {
				case 0:
					b = 78;
					break;
				case 1:
					b = 5;
					break;
				case 2:
					b = 23;
					break;
				case 3:
					b = 13;
					break;
				default:
					b = 86;
					break;
			}
			chArr[i] = (char) (ch ^ b);
		}

		return new String(chArr).intern();
	}
}
