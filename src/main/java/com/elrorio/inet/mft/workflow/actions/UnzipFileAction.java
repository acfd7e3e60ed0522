/*
 * Extracts a zip archive into a directory and can remove the archive afterwards. The workflow sets
 * the file, the target directory and the delete flag through the setters, then calls execute.
 * execute runs init to build the File objects, hands them to a new ZipArchiver for extraction,
 * deletes the archive if requested, and records a result message. init must run first because
 * every later step reads the source and destination fields it fills.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class UnzipFileAction extends AbstractAction {

  private static final String DESCRIPTION = decodeString(toXorChars(""));
  /**
   * Shared by all instances. The archive file and the target directory are required, and the
   * boolean is optional with a default of false. The inherited error-message and logging
   * descriptors follow them.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
  };

  private String file;
  private String destinationDirectory;
  private boolean deleteSource;
  /**
   * Filled only by init, so these stay null until execute runs.
   */
  protected File source;
  protected File destination;

  public UnzipFileAction() {
    super(decodeString(toXorChars("")));
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setFile(String file) {
    // The check runs before assignment, so if Assert throws, the field keeps its previous value.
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
    // Deletion runs only after extractTo has returned normally; if extraction throws, execute
    // stops and the archive is left in place.
    if (deleteSource) {
      deleteSource();
    }
    setResultMessage();
  }

  protected void init() {
    source = new File(file);
    destination = new File(destinationDirectory);
  }

  private void decompressFile() throws Exception {
    ZipArchiver archiver = new ZipArchiver();
    archiver.extractTo(source, destination);
  }

  private void deleteSource() {
    // The boolean returned by File.delete is ignored, so a failed deletion does not fail the
    // action and the result message is still set.
    source.delete();
  }

  private void setResultMessage() {
    resultMessage = String.format(decodeString(toXorChars("")), source.getAbsolutePath());
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    // Arrays of length two or more pass through unchanged; only a single-character input has its
    // first char XORed here before decodeString.
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x2b);
    }
    return chars;
  }

  // Reverses the position-keyed XOR applied to embedded strings.
  private static String decodeString(char[] encoded) {
    for (int i = 0, length = encoded.length; i < length; i++) {
      char encodedChar = encoded[i];
      switch (i % 5) {
        case 0:
          encodedChar = (char) (encodedChar ^ 0x7);
          break;
        case 1:
          encodedChar = (char) (encodedChar ^ 0x1c);
          break;
        case 2:
          encodedChar = (char) (encodedChar ^ 0x31);
          break;
        case 3:
          encodedChar = (char) (encodedChar ^ 0x6e);
          break;
        default:
          encodedChar = (char) (encodedChar ^ 0x2b);
      }
      encoded[i] = encodedChar;
    }
    // Interning makes equal decoded strings share one instance; the passed array is overwritten in
    // place.
    return (new String(encoded)).intern();
  }
}
