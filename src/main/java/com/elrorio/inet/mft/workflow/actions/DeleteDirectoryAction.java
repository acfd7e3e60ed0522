package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.PermissionInfoEditor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

/**
 * Deletes a directory.
 */
@SuppressWarnings("PackageVisibleField")
public class DeleteDirectoryAction extends AbstractAction {
	protected String directory;
	protected String delete;
	protected int deleteFilesOlderThan;
	protected File target;
	protected PermissionInfoEditor utils;

	protected static final String CONTENTS = decodeString(toXorChars(""));
	protected static final String DIRECTORY_AND_CONTENTS =
			decodeString(toXorChars(""));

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
					new DirectoryField(),
					true,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new ChoiceField(new String[] {
							DIRECTORY_AND_CONTENTS,
							CONTENTS
					}),
					true,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					decodeString(
							toXorChars("")),
					new IntegerField(0, 0, 65535, 1),
					false,
					false),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	/**
	 * Creates an instance.
	 */
	public DeleteDirectoryAction() {
		super(messages[0]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Sets the directory to delete.
	 *
	 * @param directory directory to delete
	 */
	public void setDirectory(String directory) {
		Assert.isValidString(directory);
		this.directory = directory;
	}

	/**
	 * Sets whether to delete the directory and its contents or only directory
	 * contents.
	 * @param delete whether to delete the directory and its contents or only
	 * directory contents
	 */
	public void setDelete(String delete) {
		this.delete = delete;
	}

	/**
	 * Sets the number of days to compare against a file's last modified date
	 * and delete if greater than the nuber provided.
	 * @param deleteFilesOlderThan the number of days to compare against a
	 * file's last modified date and delete if greater than the nuber
	 * provided
	 */
	public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
		this.deleteFilesOlderThan = deleteFilesOlderThan;
	}

	/**
	 * Executes this action.
	 * @throws Exception on error
	 */
	@Override
	protected void execute() throws Exception {
		init();
		deleteDirectory();
		setResultMessage();
	}

	protected void init() {
		this.target = new File(this.directory);
		initUtils();
	}

	protected void deleteDirectory() throws Exception {
		if (DIRECTORY_AND_CONTENTS.equals(this.delete)) {
			this.utils.delete(this.target);
		} else {
			this.utils.deleteContents(this.target);
		}
	}

	protected void setResultMessage() {
		resultMessage = String.format(
				messages[1], target.getAbsolutePath());
	}

	protected void initUtils() {
		utils = new PermissionInfoEditor();
		if (deleteFilesOlderThan > 0) {
			utils.setAgeFilterEnabled(true);
			utils.setMaxAgeDays(deleteFilesOlderThan);
		}
	}

	/**
	 * Prepares an encoded string for decoding; single characters get an
	 * extra mask.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3b;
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
					key = 14;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
