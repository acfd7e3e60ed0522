/*
 * Expands a compressed file into a directory as a workflow action. The setters store the source
 * path, the destination directory and a delete flag. execute turns the paths into File objects,
 * hands both to IntOperand.decompress, and deletes the source if asked. It then records a result
 * message built from the source's absolute path.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.IntOperand;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GunzipFileAction extends AbstractAction {
	// ~ Static Fields

	protected static final String DESCRIPTION = decode(toChars(""));

	private static final String[] STRINGS = new String[2];
		
	static {
		STRINGS[0] = decode(toChars(""));
		STRINGS[1] = decode(toChars(""));
	}

	/**
	 * The action adds three inputs of its own: a required file, a required directory, and an
	 * optional flag that defaults to false.
	 */
	protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
			new PropertyDescriptor(decode(toChars("")), new FileField(), true, false),
			new PropertyDescriptor(decode(toChars("")), new DirectoryField(), true, false),
			new PropertyDescriptor(decode(toChars("")), new BooleanField(false), false, false),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR };

	// ~ Instance Fields

	protected String file;
	protected String destinationDirectory;
	protected boolean deleteSource;

	/**
	 * These are set only by init, so deleteSource and setResultMessage rely on init having run
	 * first in execute.
	 */
	protected File source;
	protected File destination;

	// ~ Constructors

	public GunzipFileAction() {
		super(STRINGS[0]);
	}

	// ~ Methods

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setFile(String file) {
		Assert.isValidString(file);
		this.file = file;
	}

	public void setDestinationDirectory(String destinationDirectory) {
		Assert.isValidString(destinationDirectory);
		this.destinationDirectory = destinationDirectory;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	@Override
	protected void execute() throws Exception {
		init();
		decompressFile();
		// The source is deleted only after decompression returns normally; if decompress throws,
		// the source file is left in place.
		if (deleteSource)
			deleteSource();
		setResultMessage();
	}

	protected void init() {
		source = new File(file);
		destination = new File(destinationDirectory);
	}

	protected void decompressFile() throws Exception {
		IntOperand intOperand = new IntOperand();
		intOperand.decompress(source, destination);
	}

	protected void deleteSource() {
		// The boolean returned by File.delete is ignored, so a failed delete does not fail the
		// action.
		source.delete();
	}

	protected void setResultMessage() {
		// Using the absolute path means a relative input such as "in.gz" is reported resolved
		// against the working directory.
		resultMessage = String.format(STRINGS[1], source.getAbsolutePath());
	}

	// Strings are stored XOR-masked and unmasked on class load.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6b;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// This uses the same position-cycled XOR scheme as the other actions, with this class's
		// own five keys.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
