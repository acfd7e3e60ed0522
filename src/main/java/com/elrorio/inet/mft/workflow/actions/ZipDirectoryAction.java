/*
 * Compresses a directory into a zip archive, optionally at a chosen path, and can remove the
 * directory afterwards. The setters supply the directory, the optional destination and the delete
 * flag, then execute runs init, compressDirectory, the optional deleteSource and setResultMessage,
 * in that order. init turns the directory string into the source File that all later steps read,
 * so it must run first. The destination stays a plain string and is checked only when compressing,
 * which decides between the two ZipArchiver methods.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ArchiveException;
import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipDirectoryAction extends AbstractAction {

  private static final String DESCRIPTION = decodeString(toXorChars(""));
  /**
   * The directory is required, while the destination and the boolean flag are optional, matching
   * the setters: only setDirectory asserts its argument.
   */
  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new FileField(), false, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
  };

  private String directory;
  private String destination;
  private boolean deleteSource;
  protected File source;

  public ZipDirectoryAction() {
    super(decodeString(toXorChars("")));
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

  public void setDestination(String destination) {
    // No check here, because an empty or null destination is a valid choice that makes
    // compressDirectory call compress instead of compressTo.
    this.destination = destination;
  }

  public void setDeleteSource(boolean deleteSource) {
    this.deleteSource = deleteSource;
  }

  @Override
  protected void execute() throws Exception {
    init();
    compressDirectory();
    // The directory is removed only after compression finished without an exception.
    if (deleteSource) {
      deleteSource();
    }
    setResultMessage();
  }

  protected void init() {
    source = new File(directory);
  }

  protected void compressDirectory() throws ArchiveException {
    ZipArchiver archiver = new ZipArchiver();
    // With a usable destination the archive goes to that file; otherwise
    // ZipArchiver.compress(source) decides the output location itself.
    if (StringTools.isValidString(destination)) {
      archiver.compressTo(source, new File(destination));
    } else {
      archiver.compress(source);
    }
  }

  protected void deleteSource() {
    // Unlike the file actions, which call File.delete, this goes through FileTools.delete with the
    // flag set to true, because the source is a directory.
    FileTools.delete(source, true);
  }

  protected void setResultMessage() {
    // The message reports the compressed directory's absolute path, not the archive's.
    resultMessage = String.format(decodeString(toXorChars("")), source.getAbsolutePath());
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x6c);
    }
    return chars;
  }

  // Reverses the position-keyed XOR applied to embedded strings.
  private static String decodeString(char[] encoded) {
    for (int i = 0, length = encoded.length; i < length; i++) {
      char encodedChar = encoded[i];
      switch (i % 5) {
        case 0:
          encodedChar = (char) (encodedChar ^ 0x25);
          break;
        case 1:
          encodedChar = (char) (encodedChar ^ 0x53);
          break;
        case 2:
          encodedChar = (char) (encodedChar ^ 0x10);
          break;
        case 3:
          encodedChar = (char) (encodedChar ^ 0xf);
          break;
        default:
          encodedChar = (char) (encodedChar ^ 0x6c);
      }
      encoded[i] = encodedChar;
    }
    return (new String(encoded)).intern();
  }
}
