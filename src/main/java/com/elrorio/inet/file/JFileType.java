/*
 * Defines eight shared file-type constants, each pairing a numeric code, a one-character symbol
 * and a description. It maps either an integer mode or the first character of a symbolic mode
 * string back to one of these constants. The codes follow the layout of the POSIX st_mode type
 * field, isolated by TYPE_MASK. Both lookups fall back to UNKNOWN, so callers always receive one
 * of the constants and can compare it by identity.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

public class JFileType {

  public static final JFileType FIFO =
    new JFileType(0x1000, 'p', decodeString(toXorChars("")));

  public static final JFileType CHAR_ORIENTED =
    new JFileType(0x2000, 'c',
      decodeString(toXorChars("")));

  public static final JFileType DIRECTORY =
    new JFileType(0x4000, 'd',
      decodeString(toXorChars("")));

  public static final JFileType BLOCK_ORIENTED =
    new JFileType(0x6000, 'b',
      decodeString(toXorChars("")));

  public static final JFileType REGULAR =
    new JFileType(0x8000, '-', decodeString(toXorChars("")));

  public static final JFileType SYMBOLIC =
    new JFileType(0xa000, 'l',
      decodeString(toXorChars("")));

  public static final JFileType SOCKET =
    new JFileType(0xc000, 's', decodeString(toXorChars("")));

  public static final JFileType UNKNOWN =
    new JFileType(0, ' ', decodeString(toXorChars("")));

  protected static final int TYPE_MASK = 0xf000;

  /**
   * Translate a file type code into a JFileType.
   */
  public static JFileType getTypeFor(int code) {
    // Only bits 12 to 15 are kept: 040755 (0x41ED) masks to 0x4000 and returns DIRECTORY. A masked
    // value that matches none of the seven codes, such as 0 or 0xe000, returns UNKNOWN.
    int type = code & TYPE_MASK;
    if (type == FIFO.getCode()) {
      return FIFO;
    }
    if (type == CHAR_ORIENTED.getCode()) {
      return CHAR_ORIENTED;
    }
    if (type == DIRECTORY.getCode()) {
      return DIRECTORY;
    }
    if (type == BLOCK_ORIENTED.getCode()) {
      return BLOCK_ORIENTED;
    }
    if (type == REGULAR.getCode()) {
      return REGULAR;
    }
    if (type == SYMBOLIC.getCode()) {
      return SYMBOLIC;
    }
    if (type == SOCKET.getCode()) {
      return SOCKET;
    }

    return UNKNOWN;
  }

  public static JFileType getTypeFor(String modeString) {
    Assert.notNull(modeString);
    Assert.greater(modeString.length(), 0, errorMessage);

    // Only the first character is compared, so "d" and "drwxr-xr-x" both give DIRECTORY. Any other
    // character, including the space that UNKNOWN prints, falls through to UNKNOWN.
    char type = modeString.charAt(0);
    if (type == FIFO.getCharacter()) {
      return FIFO;
    }
    if (type == CHAR_ORIENTED.getCharacter()) {
      return CHAR_ORIENTED;
    }
    if (type == DIRECTORY.getCharacter()) {
      return DIRECTORY;
    }
    if (type == BLOCK_ORIENTED.getCharacter()) {
      return BLOCK_ORIENTED;
    }
    if (type == REGULAR.getCharacter()) {
      return REGULAR;
    }
    if (type == SYMBOLIC.getCharacter()) {
      return SYMBOLIC;
    }
    if (type == SOCKET.getCharacter()) {
      return SOCKET;
    }
    return UNKNOWN;
  }

  private final int code;
  private final char character;
  private final String description;

  /**
   * Code and character are not checked against the existing constants. An instance made through
   * this constructor by a subclass is never returned by either getTypeFor, since both test only
   * the seven listed constants.
   */
  protected JFileType(int code, char character, String description) {
    Assert.notNull(description);
    this.code = code;
    this.character = character;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public char getCharacter() {
    return character;
  }

  public String toString() {
    return description;
  }

  /**
   * Holds the message for the length assertion in getTypeFor(String). It is declared after the
   * constants, so it is set later during initialization, but it is read only when that method is
   * called.
   */
  private static final String errorMessage =
    decodeString(toXorChars(""));

  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4f;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string table entry.
  private static String decodeString(char[] chars) {
    char c;
    // By index modulo 5 the keys are 0x67, 0x33, 0x3f, 0x22 and 0x4f, and a one-character input
    // has already been XORed with 0x4f by toXorChars.
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          c = 0x67;
          break;
        case 1:
          c = 0x33;
          break;
        case 2:
          c = 0x3f;
          break;
        case 3:
          c = 0x22;
          break;
        default:
          c = 0x4f;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }

}
