package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Action, that creates backup of system configuration.
 */
public class SystemConfigurationBackupAction extends AbstractAction
{
	private static final String DESCRIPTION;

	private static final PropertyDescriptor[] DESCRIPTORS;

	private String destinationDirectory;
	private String serverDirectory;
	protected Vector sourceFiles;
	protected File destination;

	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[4];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		STRINGS = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
				new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR
		};
	}

	/**
	 * Creates new SystemConfigurationBackupAction.
	 */
	public SystemConfigurationBackupAction()
	{
		super(STRINGS[0]);
	}

	/**
	 * Returns description of this class.
	 *
	 * @return description.
	 */
	public String getDescription()
	{
		return DESCRIPTION;
	}

	/**
	 * Returns SystemConfigurationBackupAction property descriptors.
	 *
	 * @return SystemConfigurationBackupAction property descriptors.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return DESCRIPTORS;
	}

	/**
	 * Sets destination directory.
	 *
	 * @param destinationDirectory destination directory to set.
	 */
	public void setDestinationDirectory(String destinationDirectory)
	{
		this.destinationDirectory = destinationDirectory;
	}

	/**
	 * Sets server directory.
	 *
	 * @param serverDirectory server directory to set.
	 */
	public void setServerDirectory(String serverDirectory)
	{
		this.serverDirectory = serverDirectory;
	}

	/**
	 * Creates config backup.
	 *
	 * @throws Exception exception on error.
	 */
	@Override
	protected void execute() throws Exception
	{
		init();
		backupFiles();
		setResultMessage();
	}

	/**
	 * Does action initialization tasks.
	 *
	 * @throws Exception on error.
	 */
	protected void init() throws Exception
	{
		initSourceFiles();
		initDestination();
	}

	/**
	 * Makes backup of confg files.
	 *
	 * @throws Exception on error.
	 */
	protected void backupFiles() throws Exception
	{
		new ZipArchiver().compressFiles(destination, sourceFiles);
	}

	/**
	 * Sets execution result message.
	 */
	protected void setResultMessage()
	{
		resultMessage = String.format(STRINGS[1], destination.getAbsolutePath());
	}

	/**
	 * Fills up list of source files.
	 */
	protected void initSourceFiles()
	{
		File serverDir = new File(serverDirectory);
		File[] files = serverDir.listFiles(new TargetFilter());
		sourceFiles = new Vector(Arrays.asList(files));
	}

	/**
	 * Initializes destination file.
	 *
	 * @throws Exception exception on error.
	 */
	protected void initDestination() throws Exception
	{
		File directory = new File(destinationDirectory);
		FileTools.createDirectory(directory);

		String fileName = getFileName();
		destination = new File(directory, fileName);
	}

	/**
	 * Returns backup file name.
	 *
	 * @return backup file name.
	 */
	protected String getFileName()
	{
		SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[3]);
		String dateStampStr = formatter.format(new Date());
		return String.format(STRINGS[2], dateStampStr);
	}

	/**
	 * Prepares an encoded string constant for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x30;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string constant with a repeating XOR key.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Default backup filter.
	 */
	public static class TargetFilter implements FileFilter
	{

		private static final String DATA_FILE_EXTENSIONS[] = {
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars(""))
		};

		private static final String SPECIAL_DIRECTORIES[] = {
				decode(toChars("")),
				decode(toChars(""))
		};

		/**
		 * Returns <code>true</code> if passed file needs to be in backup package.
		 *
		 * @param file passed file.
		 * @return <code>true</code> if passed file needs to be in backup package.
		 */
		public boolean accept(File file)
		{
			return isDataFile(file) || isSpecialDirectory(file);
		}

		/**
		 * Returns <code>true</code> if passed file is data file.
		 *
		 * @param file passed file.
		 * @return <code>true</code> if passed file is data file.
		 */
		private boolean isDataFile(File file)
		{
			if (!file.isFile())
			{
				return false;
			}

			String fileName = file.getName();

			for (String string : DATA_FILE_EXTENSIONS)
			{
				if (fileName.endsWith(string))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns <code>true</code> if passed file is special directory.
		 *
		 * @param file passed file.
		 * @return <code>true</code> if passed file is special directory.
		 */
		private boolean isSpecialDirectory(File file)
		{
			if (!file.isDirectory())
			{
				return false;
			}

			String fileName = file.getName();

			for (String dirName : SPECIAL_DIRECTORIES)
			{
				if (dirName.equals(fileName))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Prepares an encoded string constant for decoding.
		 */
		private static char[] toChars(String s)
		{
			char[] chars = s.toCharArray();
			if (chars.length < 2)
			{
				chars[0] ^= 0x26;
			}
			return chars;
		}

		/**
		 * Decodes an encoded string constant with a repeating XOR key.
		 */
		private static String decode(char[] chars)
		{
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 79;
						break;
					case 1:
						key = 3;
						break;
					case 2:
						key = 84;
						break;
					case 3:
						key = 76;
						break;
					default:
						key = 38;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

	}

}
