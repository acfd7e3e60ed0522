/*
 * Copies the files of a source directory that pass a matcher into a destination directory, as a
 * workflow action. The setters store the two directories, the pattern and the pattern type. The
 * final execute runs init, copyFiles and setResultMessage in order, so subclasses can change the
 * protected steps but not their sequence. init lists the source directory through the
 * FileMatcherFilter from createFilter and keeps the result in sourceFiles, which copyFiles and
 * formatFiles then read. If the directory cannot be listed, an exception stops the action before
 * anything is copied.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.PermissionInfoEditor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.File;

public class CopyRegexFileAction extends AbstractAction {

    protected static final String DESCRIPTION = decodeString(toXorChars(""));
    /**
     * The expression-type choice is built from ExpressionType names, so the values it offers are
     * names that createFilter can hand to ExpressionType.forName.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false),
                    false, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    /**
     * Entries by use: 0 is the listing-failure message, 1 goes to the superclass constructor, 2 is
     * the result message and 3 is the separator placed between file paths.
     */
    private static final String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    protected String directory;
    protected String destinationDirectory;
    protected String regularExpression;
    /**
     * Defaults to the Java regular expression type, so a pattern is read as a regex unless
     * setExpressionType changes it.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    /**
     * initSourceFiles fills this, and after a successful init it is never null because
     * assertListingValid rejects a null listing.
     */
    protected File[] sourceFiles;
    protected File destination;

    public CopyRegexFileAction() {
        super(messages[1]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        Assert.isValidString(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        // Only null is rejected here; any other name is stored as given and used only when
        // createFilter passes it to ExpressionType.forName.
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected final void execute() throws Exception {
        init();
        copyFiles();
        setResultMessage();
    }

    /**
     * Initializes the action execution.
     *
     * @throws Exception
     */
    protected void init() throws Exception {
        initSourceFiles();
        // Listing runs before destination is built, so a source directory that cannot be listed
        // fails the action before the destination is used.
        destination = new File(destinationDirectory);
    }

    /**
     * Copies the source files.
     *
     * @throws Exception
     */
    protected void copyFiles() throws Exception {
        PermissionInfoEditor permissionInfoEditor = new PermissionInfoEditor();
        // The whole array goes to PermissionInfoEditor in one call, including an empty array when
        // nothing matched.
        permissionInfoEditor.copyFiles(sourceFiles, destination);
    }

    /**
     * Sets result message.
     */
    protected void setResultMessage() {
        // The result message embeds the path list built by formatFiles from the same sourceFiles
        // that were copied.
        String fileNames = formatFiles();
        resultMessage = String.format(messages[2], fileNames);
    }

    /**
     * Initializes the source files.
     *
     * @throws Exception
     */
    protected void initSourceFiles() throws Exception {
        // File.listFiles returns null when the path is not a directory or cannot be read, and an
        // empty array for a directory with no matching entries; only the null case counts as an
        // error.
        File[] sourceFiles = new File(directory).listFiles(createFilter());
        assertListingValid(sourceFiles);
        // The field is assigned only after the check, so a failed listing leaves any earlier value
        // in place.
        this.sourceFiles = sourceFiles;
    }

    /**
     * Creates the filter used for source files retrieval.
     *
     * @return filter used for source files retrieval
     * @throws Exception
     */
    protected FileMatcherFilter createFilter() throws Exception {
        // When StringTools.isValidString rejects the pattern, a PositiveMatcher is used and
        // expressionType is not consulted at all.
        if (!StringTools.isValidString(regularExpression)) {
            return new FileMatcherFilter(new PositiveMatcher());
        } else {
            // The type name picks the kind of matcher, so a pattern such as *.txt is read as a
            // wildcard only when expressionType holds the WILDCARD name.
            Matcher matcher = ExpressionType.forName(expressionType).createMatcher(regularExpression);
            return new FileMatcherFilter(matcher);
        }
    }

    /**
     * Asserts that a listing is valid.
     *
     * @param listing directory listing
     * @throws Exception
     */
    protected void assertListingValid(File[] listing) throws Exception {
        if (listing == null) {
            // The message is formatted with the directory string as configured, not with an
            // absolute path.
            throw new Exception(String.format(messages[0], directory));
        }
    }

    /**
     * Formats the source files for logging.
     *
     * @return formatted source files for logging
     */
    protected String formatFiles() {
        // The flag is read once before the loop; when it is nonzero the loop stops after the first
        // path, so the text names only one file.
        int transferFlag = AbstractRemoteAction.transferFlag;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < sourceFiles.length; i++) {
            // The separator goes before every path except the first: for paths a and b the result
            // is a, separator, b, and an empty listing gives an empty string.
            if (i > 0) {
                stringBuilder.append(messages[3]);
            }
            stringBuilder.append(sourceFiles[i].getAbsolutePath());
            if (transferFlag != 0) {
                break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Applies the single-character key to very short encoded strings.
     */
    private static char[] toXorChars(String s) {
        // Strings of two or more characters are returned unchanged; only a shorter array has its
        // first character XORed with the single key.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    /**
     * Decodes an encoded string with a repeating five-value XOR key.
     */
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with the key at position index modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
