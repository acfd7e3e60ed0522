/*
 * Deletes one local file as a workflow action. The path given to setFile is stored, and execute
 * then runs init, deleteFile and setResultMessage in that order. init turns the path into a File,
 * FileTools.delete removes it, and the result message is built from that File's absolute path. The
 * message, description and descriptor strings are built when the class loads, by passing each
 * literal through toXorChars and then decodeString.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

/**
 * Deletes a file.
 */
@SuppressWarnings("PackageVisibleField")
public class DeleteFileAction extends AbstractAction {
	/**
	 * Raw path exactly as passed to setFile; init reads it.
	 */
	protected String file;
	protected File target;

	protected static final String DESCRIPTION = decodeString(toXorChars(""));
	private static final String[] messages = {
		decodeString(
				toXorChars("")),
		decodeString(
				toXorChars("")),
	};
	protected static final PropertyDescriptor[] DESCRIPTORS = {
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new FileField(),
					true,
					false),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	/**
	 * Creates an instance.
	 */
	public DeleteFileAction() {
		// The first decoded message goes to the superclass constructor.
		super(messages[0]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Sets the file to delete.
	 *
	 * @param fileName file to delete
	 */
	public void setFile(String fileName) {
		Assert.isValidString(fileName);
		this.file = fileName;
	}

	/**
	 * Executes this action.
	 * @throws Exception on error
	 */
	@Override
	protected void execute() throws Exception {
		// init must come first, because deleteFile and setResultMessage both read target, which
		// init sets.
		init();
		deleteFile();
		setResultMessage();
	}

	protected void init() {
		this.target = new File(this.file);
	}

	protected void deleteFile() {
		FileTools.delete(this.target, false);
	}

	protected void setResultMessage() {
		// The second decoded message is a format string with one argument. getAbsolutePath
		// resolves a relative path against the process working directory.
		resultMessage = String.format(
				messages[1], target.getAbsolutePath());
	}

	/**
	 * Prepares an encoded string for decoding; single characters get an
	 * extra mask.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x55;
		}
		return chars;
	}

	/**
	 * Decodes characters with a repeating five-value XOR key.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 85;
					break;
			}
			// Each char is XOR-ed with the key chosen by its index mod 5, so index 7 uses the
			// third key (7 % 5 = 2). XOR-ing with the same key again gives back the input char.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}

}
