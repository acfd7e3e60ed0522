package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileCopiedEvent;
import com.elrorio.FileEventListener;
import com.elrorio.FileRenamedEvent;
import com.elrorio.MessageEvent;
import com.elrorio.PermissionInfoEditor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.File;

/**
 * Deletes files specified by regular expression.
 */
@SuppressWarnings("PackageVisibleField")
public class DeleteFilesAction extends AbstractAction {
	protected String directory;
	protected String regularExpression;
	protected String expressionType =
			ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
	protected boolean deleteEmptyDirectories;
	protected boolean recursive;
	protected int deleteFilesOlderThan;
	protected boolean isUserDirectory;
	protected File targetDirectory;
	protected int fileCount;
	protected PermissionInfoEditor utils;
	protected Matcher matcher;

	protected static final String DESCRIPTION =
			decodeString(toXorChars(""));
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
					new StringField(),
					false,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new ChoiceField(new String[] {
							ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
							ExpressionType.WILDCARD.getName()
					},
							false),
					false,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new BooleanField(false),
					false,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					decodeString(
					toXorChars("")),
					new IntegerField(0, 0, 65535, 1),
					true,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new BooleanField(false),
					false,
					false),
			new PropertyDescriptor(decodeString(
					toXorChars("")),
					new BooleanField(false),
					false,
					false),
			TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
			LOG_ACTION_DESCRIPTOR
	};

	/**
	 * Creates an instance.
	 */
	public DeleteFilesAction() {
		super(messages[0]);
	}

	/**
	 * @return description of this action
	 */
	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * @return property descriptors of this type
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	/**
	 * Sets directory from which regular expression files will be deleted.
	 * @param directory directory from which regular expression files will be
	 * deleted
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * Sets regular expression against which file names will be compared.
	 * @param regularExpression regular expression against which file names will
	 * be compared
	 */
	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	/**
	 * Sets type of regular expression
	 * (i.e. Java Regular Expression or Wildcard.)
	 * @param expressionType type of regular expression
	 * (i.e. Java Regular Expression or Wildcard)
	 */
	public void setExpressionType(String expressionType) {
		Assert.notNull(expressionType);
		this.expressionType = expressionType;
	}

	/**
	 * Sets a value indicating whether to search and delete files recursively.
	 * @param recursive value indicating whether to search and delete files
	 * recursively
	 */
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	/**
	 * Sets whether to delete empty directories.
	 * @param deleteEmptyDirectories whether to delete empty directories
	 */
	public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
		this.deleteEmptyDirectories = deleteEmptyDirectories;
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
	 * Sets whether the directory whose files to delete is a user directory or
	 * not.
	 * @param isUserDirectory whether the directory whose files to delete is a
	 * user directory or not
	 */
	public void setIsUserDirectory(boolean isUserDirectory) {
		this.isUserDirectory = isUserDirectory;
	}

	@Override
	protected void execute() throws Exception {
		init();
		deleteFiles();
		setResultMessage();
	}

	protected void init() throws Exception {
		this.targetDirectory = new File(this.directory);
		this.fileCount = 0;
		initUtils();
		initMatcher();
	}

	protected void deleteFiles() throws Exception {
		delete(this.targetDirectory, false);
	}

	protected void setResultMessage() {
		resultMessage = String.format(
				messages[1],
				this.fileCount,
				this.targetDirectory.getAbsolutePath());
	}

	protected void initUtils() {
		utils = new PermissionInfoEditor();
		if (deleteFilesOlderThan > 0) {
			utils.setMaxAgeDays(deleteFilesOlderThan);
			utils.setAgeFilterEnabled(true);
		}
		utils.addListener(new Listener());
	}

	protected void initMatcher() throws Exception {
		if (StringTools.isValidString(regularExpression)) {
			ExpressionType expressionType = ExpressionType
					.forName(this.expressionType);
			this.matcher = expressionType.createMatcher(regularExpression);
		} else {
			Matcher matcher = new PositiveMatcher();
			this.matcher = matcher;
		}
	}

	protected void delete(File directory, boolean recursed) throws Exception {
		for (File file : directory.listFiles()) {
			if (file.isDirectory()) {
				deleteDirectory(file, recursed);
			} else {
				deleteFile(file);
			}
		}
	}

	protected void deleteDirectory(File directory, boolean recursed)
			throws Exception {
		if (recursive) {
			delete(directory, true);
		}
		// the top-level contents of a user directory are never removed
		if (deleteEmptyDirectories && directory.listFiles().length == 0) {
			if (!isUserDirectory || recursed) {
				this.utils.delete(directory);
			}
		}
	}


	protected void deleteFile(File file) throws Exception {
		if (this.matcher.matches(file.getName())) {
			this.utils.delete(file);
		}
	}

	/**
	 * Prepares an encoded string for decoding; single characters get an
	 * extra mask.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x48;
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
					key = 97;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Class which listens to the PermissionInfoEditor
	 */
	public class  Listener implements FileEventListener {
		/**
		 * Called when a file is deleted.
		 * @param event event containing deleted file info
		 */
		public void fileDeleted(MessageEvent event) {
			fileCount++;
		}

		/**
		 * Called when a file is copied.
		 * @param event event containing copied file info
		 */
		public void fileCopied(FileCopiedEvent event) {

		}

		/**
		 * Called when a file is renamed.
		 * @param event event containing renamed file info
		 */
		public void fileRenamed(FileRenamedEvent event) {

		}

	}
}
