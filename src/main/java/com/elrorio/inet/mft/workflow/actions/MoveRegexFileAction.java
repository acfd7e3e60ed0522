/*
 * Moves every entry of a source directory that passes a name filter into a destination directory
 * in one workflow action. The final execute method runs init, which lists the directory through a
 * FileMatcherFilter and builds the destination File. It then hands the whole array to
 * PermissionInfoEditor in one call and builds a result message listing the moved paths. With no
 * valid pattern set, the filter wraps a PositiveMatcher. Otherwise the pattern is compiled by the
 * ExpressionType named in expressionType, which defaults to the Java regular expression type.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.PositiveMatcher;
import com.elrorio.PermissionInfoEditor;

import java.io.File;

public class MoveRegexFileAction extends AbstractAction {
    protected static final String DESCRIPTION = decodeString(toXorChars(""));

    /**
     * Two directory fields, a free-text pattern field, and a choice between the Java regular
     * expression and wildcard type names. Only the choice property passes false as its third
     * argument.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
                    new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                    new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
                    new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
                    new PropertyDescriptor(decodeString(toXorChars("")),
                                            new ChoiceField(new String[] {
                                                                ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                                                ExpressionType.WILDCARD.getName()
                                            }, false), false, false),
                    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                    LOG_ACTION_DESCRIPTOR
    };

    protected String directory;
    protected String destinationDirectory;

    protected String regularExpression;
    /**
     * Defaults to the Java regex type name, so createFilter can resolve a type even when
     * setExpressionType is never called.
     */
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

    /**
     * Filled by initSourceFiles and read by both moveFiles and formatFiles, so init must run
     * before either of them.
     */
    protected File[] sourceFiles;
    protected File destination;

    private static final String[] strings = {
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars(""))
    };

    public MoveRegexFileAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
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
        // Only null is rejected. Any other name is stored as given and is first resolved by
        // ExpressionType.forName in createFilter.
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected final void execute() throws Exception {
        init();
        moveFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initSourceFiles();
        destination = new File(destinationDirectory);
    }

    protected void moveFiles() throws Exception {
        new PermissionInfoEditor().move(sourceFiles, destination);
    }

    protected void setResultMessage() {
        String fileNames = formatFiles();
        // The explicit Object array makes fileNames the single format argument.
        resultMessage = String.format(strings[0], new Object[]{fileNames});
    }

    protected void initSourceFiles() throws Exception {
        FileMatcherFilter filter = createFilter();
        // listFiles returns null when the path is not a directory or an I/O error occurs, and an
        // empty array when nothing matches. Only null is rejected next, so an empty match moves
        // nothing and still reports a result.
        File[] files = (new File(directory)).listFiles(filter);
        assertListingValid(files);
        sourceFiles = files;
    }

    protected FileMatcherFilter createFilter() throws CreationException {
        // A pattern that StringTools does not accept as a valid string falls back to a
        // PositiveMatcher, and nothing is compiled.
        if (!StringTools.isValidString(regularExpression)) {
            return new FileMatcherFilter(new PositiveMatcher());
        } else {
            // forName picks the expression type by its stored name. createMatcher may throw
            // CreationException, which this method declares and passes up through init.
            Matcher matcher = ExpressionType.forName(expressionType).createMatcher(regularExpression);
            return new FileMatcherFilter(matcher);
        }
    }

    protected void assertListingValid(File[] files) throws Exception {
        if (files == null) {
            // The message formats strings[3] with the directory string as it was set, not with its
            // absolute path.
            throw new Exception(String.format(strings[3], directory));
        }
    }

    protected String formatFiles() {
        StringBuilder builder = new StringBuilder();
        // The separator strings[2] goes only between paths. For example, three files give path,
        // separator, path, separator, path, and zero files give an empty string.
        for (int i = 0; i < sourceFiles.length; i++) {
            if (i > 0) {
                builder.append(strings[2]);
            }
            builder.append(sourceFiles[i].getAbsolutePath());
        }
        return builder.toString();
    }

    // Helpers that decode the obfuscated string constants.

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Five-key XOR by index modulo 5. For example, index 4 uses the default key 17, and index
        // 5 wraps back to key 101.
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 101;
                    break;
                case 1:
                    chars[i] ^= 20;
                    break;
                case 2:
                    chars[i] ^= 80;
                    break;
                case 3:
                    chars[i] ^= 83;
                    break;
                default:
                    chars[i] ^= 17;
            }
        }
        return new String(chars).intern();
    }
}
