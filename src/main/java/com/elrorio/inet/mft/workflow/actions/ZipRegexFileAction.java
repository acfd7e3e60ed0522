/*
 * Collects the files in one directory that a pattern filter accepts and compresses them together
 * into one destination, optionally deleting each selected file afterwards. The setters provide the
 * directory, the destination, the pattern, the expression type and the delete flag, then execute
 * runs init, compressFiles, the optional deleteFiles and setResultMessage. init lists the
 * directory through a FileMatcherFilter built in createFilter and rejects a null listing, then
 * wraps the destination in a File. The sourceFiles array filled there is the shared state that
 * compression, deletion and the result message all read, so init must run before them.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Matcher;
import com.elrorio.util.regex.PositiveMatcher;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class ZipRegexFileAction extends AbstractAction {

  private static final String DESCRIPTION = decodeString(toXorChars(""));
  /**
   * All four path and pattern properties are required here, unlike the other zip actions. The
   * expression-type choice offers only the Java regex and wildcard names, and the boolean defaults
   * to false.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
  };

  private String directory;
  private String destination;
  private String regularExpression;
  /**
   * Defaults to the Java regex type, so the pattern is treated as a regular expression unless
   * setExpressionType is called.
   */
  private String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
  private boolean deleteSource;
  protected File[] sourceFiles;
  protected File destinationDirectory;

  public ZipRegexFileAction() {
    super(decodeString(toXorChars("")));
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

  public void setDestination(String destination) {
    // Asserted here because compressFiles always needs a target and has no fallback like
    // compress(source).
    Assert.isValidString(destination);
    this.destination = destination;
  }

  public void setRegularExpression(String regularExpression) {
    Assert.isValidString(regularExpression);
    this.regularExpression = regularExpression;
  }

  public void setExpressionType(String expressionType) {
    Assert.notNull(expressionType);
    this.expressionType = expressionType;
  }

  public void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
  }

  @Override
  protected void execute() throws Exception {
    init();
    compressFiles();
    if (deleteSource) {
      deleteFiles();
    }
    setResultMessage();
  }

  protected void init() throws Exception {
    initSourceFiles();
    destinationDirectory = new File(destination);
  }

  protected void compressFiles() throws Exception {
    ZipArchiver archiver = new ZipArchiver();
    // ZipArchiver.compressFiles takes a Vector, so the array is wrapped via Arrays.asList and
    // copied into one; if no files matched, an empty Vector is passed.
    archiver.compressFiles(destinationDirectory, new Vector<File>(Arrays.<File>asList(sourceFiles)));
  }

  protected void setResultMessage() {
    String names = formatFiles();
    resultMessage =  String.format(decodeString(toXorChars("")), names);
  }

  protected void initSourceFiles() throws Exception {
    // File.listFiles returns null when the path is not a readable directory and an empty array
    // when nothing matches; only the null case is treated as an error below.
    File[] files = new File(directory).listFiles(createFilter());
    assertListingValid(files);
    sourceFiles = files;
  }

  protected void deleteFiles() {
    // Each listed entry is deleted on its own with the flag set to true, which also covers matched
    // subdirectories, since listFiles can return them when the filter accepts them.
    for (File each : sourceFiles) {
      FileTools.delete(each, true);
    }
  }

  protected FileMatcherFilter createFilter() throws Exception {
    // When no usable pattern is set, a PositiveMatcher is used in place of a pattern matcher.
    // Otherwise the type name picks the ExpressionType that compiles the pattern.
    if (StringTools.isValidString(regularExpression)) {
      Matcher matcher = ExpressionType.forName(expressionType).createMatcher(regularExpression);
      return new FileMatcherFilter(matcher);
    }
    return new FileMatcherFilter(new PositiveMatcher());
  }

  protected void assertListingValid(File[] files) throws Exception {
    if (files == null) {
      // The message names the directory that could not be listed; throwing here stops execute
      // before anything is compressed.
      throw new Exception(String.format(decodeString(toXorChars("")), directory));
    }
  }

  protected String formatFiles() {
    StringBuilder builder = new StringBuilder();
    // A separator goes before every path except the first. For example, three files produce path,
    // separator, path, separator, path, with two separators in total, and zero files give an empty
    // string.
    for (int i = 0; i < sourceFiles.length; ++i) {
      if (i > 0) {
        builder.append(decodeString(toXorChars("")));
      }
      builder.append(sourceFiles[i].getAbsolutePath());
    }
    return builder.toString();
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    // Only a single-character input is XORed here; longer arrays go to decodeString unchanged.
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x78);
    }
    return chars;
  }

  // Reverses the position-keyed XOR applied to embedded strings.
  private static String decodeString(char[] encoded) {
    for (int i = 0, length = encoded.length; i < length; i++) {
      char encodedChar = encoded[i];
      switch (i % 5) {
        case 0:
          encodedChar = (char) (encodedChar ^ 0x76);
          break;
        case 1:
          encodedChar = (char) (encodedChar ^ 0x63);
          break;
        case 2:
          encodedChar = (char) (encodedChar ^ 0x61);
          break;
        case 3:
          encodedChar = (char) (encodedChar ^ 0x6c);
          break;
        default:
          encodedChar = (char) (encodedChar ^ 0x78);
      }
      encoded[i] = encodedChar;
    }
    return (new String(encoded)).intern();
  }
}
