/*
 * Packs a directory tree into a tar file and can then delete the original tree. execute calls init
 * first, which sets the shared source and destinationDirectory fields, and every later step reads
 * those fields. archiveDirectory then runs each entry through a ustar codec into a
 * TarOutputStream, deleteSource runs only when its flag is set, and setResultMessage reports the
 * source path. Despite its name, destinationDirectory holds the output tar file, not a directory.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.tar.Entry;
import com.elrorio.util.tar.EntryTools;
import com.elrorio.util.tar.TarOutputStream;
import com.elrorio.util.tar.ustar.UstarCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class TarDirectoryAction extends AbstractAction
{
	private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String directory;
	private String destination;
	/**
	 * Starts as false, so the source is kept unless the property is set.
	 */
	private boolean deleteSource;
	/**
	 * Both File fields stay null until init runs, so archiveDirectory, deleteSource and
	 * setResultMessage all depend on init being called first.
	 */
	protected File source;
	protected File destinationDirectory;
	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[3];
		DESCRIPTION = decode(toChars(""));
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		STRINGS = strings;
		DESCRIPTORS = new PropertyDescriptor[]{
				new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
				new PropertyDescriptor(decode(toChars("")), new FileField(), false, false),
				new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
				TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
				LOG_ACTION_DESCRIPTOR
		};
	}

    public TarDirectoryAction()
    {
        super(STRINGS[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }

    public void setDirectory(String directory)
    {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

	public void setDeleteSource(boolean deleteSource)
	{
		this.deleteSource = deleteSource;
	}

	@Override
	protected void execute() throws Exception
    {
        init();
		archiveDirectory();
		// Deletion only happens after archiveDirectory returns normally; if archiving throws, the
		// source tree is left in place.
		if (deleteSource) deleteSource();
		setResultMessage();
    }

    protected void init()
    {
        source = new File(directory);
        initDestination();
    }

    protected void archiveDirectory() throws Exception
    {
        // The stream is closed in the finally block, so the file handle is released even when
        // writeEntries fails partway.
        TarOutputStream tarOut = new TarOutputStream(new FileOutputStream(destinationDirectory), true);
        try
        {
			writeEntries(tarOut);
        }
        finally
        {
            IOTools.close(tarOut);
        }
    }

	protected void deleteSource()
	{
		FileTools.delete(source, true);
	}

	protected void setResultMessage()
	{
		resultMessage = String.format(STRINGS[2], source.getAbsolutePath());
	}

    protected void initDestination()
    {
        // A blank or null destination falls back to the source path with the STRINGS[1] suffix
        // appended. For example, a directory of "/data/in" gives "/data/in" followed by that
        // suffix, in the same parent folder.
        destinationDirectory = (StringTools.isValidString(destination)) ? new File(destination) : new File(source + STRINGS[1]);
    }

    protected void writeEntries(OutputStream tarOut) throws Exception
	{
        // Entry names are encoded with the platform's default charset, so the archive bytes can
        // differ between machines with different defaults.
        DataCodec codec = new UstarCodec(Charset.defaultCharset().name());
        // Entries are written one after another in the order EntryTools returns them.
        for (Entry entry : EntryTools.entriesForFile(source, ""))
        {
            codec.write(entry, tarOut);
        }
	}

	/**
	 * Prepares an encoded string constant for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x74;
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
			// The key cycles with the index modulo 5; for example, index 7 gives 7 % 5 = 2, so
			// that char is XORed with 86.
			switch (i % 5)
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
