/*
 * Models a Unix-style file mode as a JFileType plus three read/write/execute triples for owner,
 * group and others. An instance comes from separate parts, from an integer mode split into 3-bit
 * groups, or from a symbolic string. intValue and toString turn an instance back into those two
 * forms. Bits that fall outside the type field and the low nine permission bits, such as setuid,
 * setgid or sticky, are dropped when an integer is parsed and never appear in intValue.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class JFilePermissions {

  /**
   * Isolates one 3-bit permission group after a shift.
   */
  private static final int bitMask = 07;

  private final JFileType fileType;
  private final Permission ownerPermission;
  private final Permission groupPermission;
  private final Permission otherPermission;

  public JFilePermissions(JFileType fileType, Permission ownerPermission, Permission groupPermission,
                          Permission otherPermission) {
    Assert.notNull(fileType);
    Assert.notNull(ownerPermission);
    Assert.notNull(groupPermission);
    Assert.notNull(otherPermission);
    this.fileType = fileType;
    this.ownerPermission = ownerPermission;
    this.groupPermission = groupPermission;
    this.otherPermission = otherPermission;
  }

  /**
   * For 0100644, which is 0x81A4, the type bits give REGULAR, (mode >>> 6) & 7 is 6 for rw-, and
   * the group and other groups are both 4 for r--. Every field is derived from the mode, and
   * getTypeFor returns a constant in every case, so no null check is needed.
   */
  public JFilePermissions(int mode) {
    fileType = JFileType.getTypeFor(mode);
    ownerPermission = new Permission((mode >>> 6) & bitMask);
    groupPermission = new Permission((mode >>> 3) & bitMask);
    otherPermission = new Permission(mode & bitMask);
  }

  /**
   * Create a new JFilePermissions from a String.
   *
   * @param modeString The access mode in symbolic string format (e.g. -rw-r--r--).
   */
  public JFilePermissions(String modeString) {
    // At least ten characters are required: index 0 is the type letter, and indexes 1-3, 4-6 and 7
    // onward are the three triples. The last substring runs to the end, but Permission reads only
    // its first three characters, so anything after the tenth character is ignored. A type letter
    // that matches no constant gives UNKNOWN rather than an assertion failure.
    Assert.notNull(modeString, lookupStrings[0]);
    Assert.greaterOrEqual(modeString.length(), 10, lookupStrings[1]);
    fileType = JFileType.getTypeFor(modeString);
    ownerPermission = new Permission(modeString.substring(1, 4));
    groupPermission = new Permission(modeString.substring(4, 7));
    otherPermission = new Permission(modeString.substring(7));
  }

  public JFileType getType() {
    return fileType;
  }

  public Permission getOwnerPermission() {
    return ownerPermission;
  }

  public Permission getGroupPermission() {
    return groupPermission;
  }

  public Permission getOtherPermission() {
    return otherPermission;
  }

  /**
   * Reverses the int constructor: the type code fills the top bits and the triples are shifted by
   * 6, 3 and 0, so REGULAR with rw-, r-- and r-- gives 0x8000 | 0644 = 0100644. UNKNOWN adds 0.
   */
  public int intValue() {
    return fileType.getCode()
      | (ownerPermission.intValue() << 6)
      | (groupPermission.intValue() << 3)
      | otherPermission.intValue();
  }

  /**
   * Produces the symbolic form, with a space as the UNKNOWN type character. A parsed string
   * therefore comes back unchanged only when its type letter was recognized and it had exactly ten
   * characters.
   */
  public String toString() {
    return fileType.getCharacter()
      + ownerPermission.toString()
      + groupPermission.toString()
      + otherPermission.toString();
  }

  /**
   * An immutable triple that can be built from three booleans, from the low bits of an int, or
   * from three symbolic characters.
   */
  public static final class Permission {

    private static final int readBit = 04;
    private static final int writeBit = 02;
    private static final int executeBit = 01;

    private static final char readChar = 'r';
    private static final char writeChar = 'w';
    private static final char executeChar = 'x';
    private static final char noneChar = '-';

    private final boolean readFlag;
    private final boolean writeFlag;
    private final boolean executeFlag;

    public Permission(boolean read, boolean write, boolean execute) {
      this.readFlag = read;
      this.writeFlag = write;
      this.executeFlag = execute;
    }

    /**
     * Only bits 04, 02 and 01 are tested and higher bits are ignored, so 13 (binary 1101) gives
     * r-x.
     */
    public Permission(int bits) {
      readFlag = (bits & readBit) != 0;
      writeFlag = (bits & writeBit) != 0;
      executeFlag = (bits & executeBit) != 0;
    }

    public Permission(String modeString) {
      int count = JAcl.counter;
      // Each of the first three characters must be its own letter or '-' in its own slot. For
      // example 'rws' fails the third check because 's' is neither 'x' nor '-', and 'wr-' fails
      // the first.
      Assert.notNull(modeString, lookupStrings[0]);
      Assert.greaterOrEqual(modeString.length(), 3, lookupStrings[2]);
      Assert.isTrue(modeString.charAt(0) == readChar
        || modeString.charAt(0) == noneChar,
        lookupStrings[1] + modeString);
      Assert.isTrue(modeString.charAt(1) == writeChar
        || modeString.charAt(1) == noneChar,
        lookupStrings[1] + modeString);
      Assert.isTrue(modeString.charAt(2) == executeChar
        || modeString.charAt(2) == noneChar,
        lookupStrings[1] + modeString);
      readFlag = modeString.charAt(0) == readChar;
      writeFlag = modeString.charAt(1) == writeChar;
      executeFlag = modeString.charAt(2) == executeChar;
      if (count != 0) {
        int events = AbstractEvent.breakRequested;
        events++;
        AbstractEvent.breakRequested = events;
      }
    }

    public boolean readAllowed() {
      return readFlag;
    }

    public boolean writeAllowed() {
      return writeFlag;
    }

    public boolean executeAllowed() {
      return executeFlag;
    }

    /**
     * Rebuilds the 3-bit value from the flags, so rw- gives 4 | 2 = 6.
     */
    public int intValue() {
      return (readFlag ? readBit : 0)
        | (writeFlag ? writeBit : 0)
        | (executeFlag ? executeBit : 0);
    }

    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(readFlag ? readChar : noneChar);
      buffer.append(writeFlag ? writeChar : noneChar);
      buffer.append(executeFlag ? executeChar : noneChar);
      return buffer.toString();
    }

    /**
     * Three entries that serve as the assertion messages in the string constructor, built once at
     * class load with this class's own keys.
     */
    private static final String[] lookupStrings = new String[] {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length < 2) {
        // A one-character array is XORed with 0x4a first. decodeString then cycles 0x70, 0x1b,
        // 0x4f, 0x61 and 0x4a by index modulo 5.
        chars[0] ^= 0x4a;
      }
      return chars;
    }

    // Reverses the XOR obfuscation of a string table entry.
    private static String decodeString(char[] chars) {
      char c;
      for (int i = 0, len = chars.length; i < len; i++) {
        switch (i % 5) {
          case 0:
            c = 0x70;
            break;
          case 1:
            c = 0x1b;
            break;
          case 2:
            c = 0x4f;
            break;
          case 3:
            c = 0x61;
            break;
          default:
            c = 0x4a;
            break;
        }
        chars[i] ^= c;
      }
      return new String(chars).intern();
    }

  }

  /**
   * Two messages for the null and length checks in the outer string constructor, built with keys
   * that differ from Permission's table.
   */
  private static final String[] lookupStrings = new String[] {
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
  };

  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2d;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string table entry.
  private static String decodeString(char[] chars) {
    char c;
    // By index modulo 5 the keys are 0x12, 0x25, 0x12, 0x13 and 0x2d, so indexes 0 and 2 share a
    // key.
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          c = 0x12;
          break;
        case 1:
          c = 0x25;
          break;
        case 2:
          c = 0x12;
          break;
        case 3:
          c = 0x13;
          break;
        default:
          c = 0x2d;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }

}
