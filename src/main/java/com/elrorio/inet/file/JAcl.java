/*
 * Holds one access-control entry as four parts: a Type taken from four shared instances, a Flag
 * set of seven inheritance and audit booleans, a Mask set of seventeen permission booleans, and a
 * who string. The outer object has no setters, but Flag and Mask are mutable beans stored by
 * reference, so changing a kept Flag or Mask alters every entry that holds it. Each of the three
 * classes renders itself through toString by placing its field values between entries of its own
 * private string table. Each class builds that table at load time with its own toXorChars and
 * decodeString pair.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * Equality is not overridden, so two entries built from the same four parts are still distinct
 * objects.
 */
public class JAcl {

  protected final Type type;
  protected final Flag flag;
  protected final Mask mask;
  protected final String who;

  /**
   * Each argument goes through Assert.notNull before any field is set. The Flag and Mask objects
   * are kept as given, not copied, so later setter calls on them show through getFlag and getMask.
   */
  public JAcl(Type type, Flag flag, Mask mask, String who) {
    Assert.notNull(type);
    Assert.notNull(flag);
    Assert.notNull(mask);
    Assert.notNull(who);
    this.type = type;
    this.flag = flag;
    this.mask = mask;
    this.who = who;
  }

  public Type getType() {
    return type;
  }

  public Flag getFlag() {
    return flag;
  }

  public Mask getMask() {
    return mask;
  }

  public String getWho() {
    return who;
  }

  /**
   * One StringBuilder chain places table entries 3, 0, 1 and 2 before type, flag, mask and who, in
   * that order, and ends with a quote and a closing brace. Type has no toString of its own, so it
   * prints the default Object form, while Flag and Mask expand into their own field listings.
   */
  public String toString() {
    return new StringBuilder().append(lookupStrings[3]).append(type).append(lookupStrings[0])
            .append(flag).append(lookupStrings[1]).append(mask).append(lookupStrings[2])
            .append(who).append('\'').append('}').toString();
  }

  /**
   * Acts as a closed set of four shared instances compared by identity. The protected constructor
   * limits new instances to this package and subclasses.
   */
  public static class Type {

    public static final Type ACCESS_ALLOWED = new Type();
    public static final Type ACCESS_DENIED = new Type();
    public static final Type SYSTEM_AUDIT = new Type();
    public static final Type SYSTEM_ALARM = new Type();

    protected Type() {}

  }

  /**
   * All seven booleans start false, and each setter writes only its own field, so any combination
   * is accepted, for example inheritOnly set with neither inherit flag.
   */
  public static class Flag {

    private boolean fileInherit;
    private boolean directoryInherit;
    private boolean noPropagateInherit;
    private boolean inheritOnly;
    private boolean successfulAccess;
    private boolean failedAccess;
    private boolean identifierGroup;

    public void setFileInherit(boolean fileInherit) {
      this.fileInherit = fileInherit;
    }

    public boolean fileInherit() {
      return fileInherit;
    }

    public void setDirectoryInherit(boolean directoryInherit) {
      this.directoryInherit = directoryInherit;
    }

    public boolean directoryInherit() {
      return directoryInherit;
    }

    public void setNoPropagateInherit(boolean noPropagateInherit) {
      this.noPropagateInherit = noPropagateInherit;
    }

    public boolean noPropagateInherit() {
      return noPropagateInherit;
    }

    public void setInheritOnly(boolean inheritOnly) {
      this.inheritOnly = inheritOnly;
    }

    public boolean inheritOnly() {
      return inheritOnly;
    }

    public void setSuccessfulAccess(boolean successfulAccess) {
      this.successfulAccess = successfulAccess;
    }

    public boolean successfulAccess() {
      return successfulAccess;
    }

    public void setFailedAccess(boolean failedAccess) {
      this.failedAccess = failedAccess;
    }

    public boolean failedAccess() {
      return failedAccess;
    }

    public void setIdentifierGroup(boolean identifierGroup) {
      this.identifierGroup = identifierGroup;
    }

    public boolean identifierGroup() {
      return identifierGroup;
    }

    /**
     * Lists the fields in declaration order, each after a table entry picked as 4, 2, 6, 1, 5, 3,
     * 0. The index written beside each field, not its place in the array, decides which text comes
     * before it, so reordering the table means changing these indexes too.
     */
    public String toString() {
      return lookupStrings[4] + fileInherit + lookupStrings[2]
              + directoryInherit + lookupStrings[6]
              + noPropagateInherit + lookupStrings[1]
              + inheritOnly + lookupStrings[5]
              + successfulAccess + lookupStrings[3]
              + failedAccess + lookupStrings[0]
              + identifierGroup + '}';
    }

    /**
     * Filled once during class initialization, with each element passed through toXorChars and
     * then decodeString. Each of the seven entries is referenced exactly once by toString.
     */
    private static final String[] lookupStrings = new String[] {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
    };

    /**
     * Copies the literal into a fresh char array that decodeString then changes in place.
     */
    private static char[] toXorChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) {
        // A one-character array gets an extra XOR with 0x36, the same key decodeString applies at
        // index 4; that character ends up XORed with 0x36 and then 0x57.
        chars[0] ^= 0x36;
      }
      return chars;
    }

    // Reverses the XOR obfuscation of a string table entry.
    private static String decodeString(char[] chars) {
      char c;
      // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat;
      // index 7, for example, uses the case 2 key 0x20.
      for (int i = 0, len = chars.length; i < len; i++) {
        switch (i % 5) {
          case 0:
            c = 0x57;
            break;
          case 1:
            c = 0x6e;
            break;
          case 2:
            c = 0x20;
            break;
          case 3:
            c = 0x17;
            break;
          default:
            c = 0x36;
            break;
        }
        chars[i] ^= c;
      }
      // Interning returns the pooled copy, so equal results from any table share one object.
      return new String(chars).intern();
    }

  }

  /**
   * Seventeen booleans that follow the same setter and getter pattern as Flag. All start false and
   * no combination is rejected.
   */
  public static class Mask {

    private boolean readData;
    private boolean listDirectory;
    private boolean writeData;
    private boolean addFile;
    private boolean appendData;
    private boolean addSubdirectory;
    private boolean readNamedAttrs;
    private boolean writeNamedAttrs;
    private boolean execute;
    private boolean deleteChild;
    private boolean readAttributes;
    private boolean writeAttributes;
    private boolean delete;
    private boolean readAcl;
    private boolean writeAcl;
    private boolean writeOwner;
    private boolean synchronize;

    public void setReadData(boolean readData) {
      this.readData = readData;
    }

    public boolean readData() {
      return readData;
    }

    public void setListDirectory(boolean listDirectory) {
      this.listDirectory = listDirectory;
    }

    public boolean listDirectory() {
      return listDirectory;
    }

    public void setWriteData(boolean writeData) {
      this.writeData = writeData;
    }

    public boolean writeData() {
      return writeData;
    }

    public void setAddFile(boolean addFile) {
      this.addFile = addFile;
    }

    public boolean addFile() {
      return addFile;
    }

    public void setAppendData(boolean appendData) {
      this.appendData = appendData;
    }

    public boolean appendData() {
      return appendData;
    }

    public void setAddSubdirectory(boolean addSubdirectory) {
      this.addSubdirectory = addSubdirectory;
    }

    public boolean addSubdirectory() {
      return addSubdirectory;
    }

    public void setReadNamedAttrs(boolean readNamedAttrs) {
      this.readNamedAttrs = readNamedAttrs;
    }

    public boolean readNamedAttrs() {
      return readNamedAttrs;
    }

    public void setWriteNamedAttrs(boolean writeNamedAttrs) {
      this.writeNamedAttrs = writeNamedAttrs;
    }

    public boolean writeNamedAttrs() {
      return writeNamedAttrs;
    }

    public void setExecute(boolean execute) {
      this.execute = execute;
    }

    public boolean execute() {
      return execute;
    }

    public void setDeleteChild(boolean deleteChild) {
      this.deleteChild = deleteChild;
    }

    public boolean deleteChild() {
      return deleteChild;
    }

    public void setReadAttributes(boolean readAttributes) {
      this.readAttributes = readAttributes;
    }

    public boolean readAttributes() {
      return readAttributes;
    }

    public void setWriteAttributes(boolean writeAttributes) {
      this.writeAttributes = writeAttributes;
    }

    public boolean writeAttributes() {
      return writeAttributes;
    }

    public void setDelete(boolean delete) {
      this.delete = delete;
    }

    public boolean delete() {
      return delete;
    }

    public void setReadAcl(boolean readAcl) {
      this.readAcl = readAcl;
    }

    public boolean readAcl() {
      return readAcl;
    }

    public void setWriteAcl(boolean writeAcl) {
      this.writeAcl = writeAcl;
    }

    public boolean writeAcl() {
      return writeAcl;
    }

    public void setWriteOwner(boolean writeOwner) {
      this.writeOwner = writeOwner;
    }

    public boolean writeOwner() {
      return writeOwner;
    }

    public void setSynchronize(boolean synchronize) {
      this.synchronize = synchronize;
    }

    public boolean synchronize() {
      return synchronize;
    }

    /**
     * Each field follows a table entry, taken in the order 16, 1, 13, 2, 5, 8, 7, 4, 9, 15, 0, 3,
     * 10, 14, 11, 6, 12, and a closing brace ends the text. Every one of the seventeen entries is
     * used once, so editing a field here means keeping its index paired with it.
     */
    public String toString() {
      int count = JAcl.counter;
      String text = lookupStrings[16] + readData + lookupStrings[1]
              + listDirectory + lookupStrings[13]
              + writeData + lookupStrings[2]
              + addFile + lookupStrings[5]
              + appendData + lookupStrings[8]
              + addSubdirectory + lookupStrings[7]
              + readNamedAttrs + lookupStrings[4]
              + writeNamedAttrs + lookupStrings[9]
              + execute + lookupStrings[15]
              + deleteChild + lookupStrings[0]
              + readAttributes + lookupStrings[3]
              + writeAttributes + lookupStrings[10]
              + delete + lookupStrings[14]
              + readAcl + lookupStrings[11]
              + writeAcl + lookupStrings[6]
              + writeOwner + lookupStrings[12]
              + synchronize + '}';
      if (AbstractEvent.breakRequested != 0) {
        count++;
        JAcl.counter = count;
      }
      return text;
    }

    /**
     * Built once at class load through this class's own helpers. Their keys differ from those of
     * Flag and of the outer class, so an entry cannot be moved to another table unchanged.
     */
    private static final String[] lookupStrings = new String[] {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) {
        // A one-character array is XORed with 0x5b here, the key decodeString uses at index 4.
        chars[0] ^= 0x5b;
      }
      return chars;
    }

    // Reverses the XOR obfuscation of a string table entry.
    private static String decodeString(char[] chars) {
      char c;
      // By index modulo 5 the keys are 0x31, 0x17, 0x3c, 0x4e and 0x5b, so a one-character entry
      // is XORed with 0x5b and then 0x31.
      for (int i = 0, len = chars.length; i < len; i++) {
        switch (i % 5) {
          case 0:
            c = 0x31;
            break;
          case 1:
            c = 0x17;
            break;
          case 2:
            c = 0x3c;
            break;
          case 3:
            c = 0x4e;
            break;
          default:
            c = 0x5b;
            break;
        }
        chars[i] ^= c;
      }
      return new String(chars).intern();
    }

  }

  public static int counter;

  /**
   * Holds the four entries that the outer toString uses, built when JAcl is first initialized.
   */
  private static final String[] lookupStrings = new String[] {
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
  };

  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      // One-character arrays take 0x66 here, the key decodeString applies at index 4.
      chars[0] ^= 0x66;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string table entry.
  private static String decodeString(char[] chars) {
    char c;
    // The index modulo 5 selects 0x0a, 0x59, 0x58, 0x64 or 0x66, so both index 3 and index 8 are
    // XORed with 0x64.
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          c = 0x0a;
          break;
        case 1:
          c = 0x59;
          break;
        case 2:
          c = 0x58;
          break;
        case 3:
          c = 0x64;
          break;
        default:
          c = 0x66;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }

}
