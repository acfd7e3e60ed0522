/*
 * Carries eleven independent open-mode options as plain mutable booleans, read through unprefixed
 * getters and written through set methods. Every field starts false, and no setter looks at any
 * other field, so conflicting choices such as createNew together with openExisting are stored as
 * given. The fields are protected, so subclasses can read and write them directly without the
 * setters. toString lists all eleven values.
 */
package com.elrorio.inet.file;

public class JFileOpenFlags {

  protected boolean createNew;
  protected boolean createTruncate;
  protected boolean openExisting;
  protected boolean openOrCreate;
  protected boolean truncateExisting;
  protected boolean append;
  protected boolean appendAtomic;
  protected boolean text;
  protected boolean readLock;
  protected boolean writeLock;
  protected boolean deleteLock;

  public boolean createNew() {
    return createNew;
  }

  public void setCreateNew(boolean createNew) {
    this.createNew = createNew;
  }

  public boolean createTruncate() {
    return createTruncate;
  }

  public void setCreateTruncate(boolean createTruncate) {
    this.createTruncate = createTruncate;
  }

  public boolean openExisting() {
    return openExisting;
  }

  public void setOpenExisting(boolean openExisting) {
    this.openExisting = openExisting;
  }

  public boolean openOrCreate() {
    return openOrCreate;
  }

  public void setOpenOrCreate(boolean openOrCreate) {
    this.openOrCreate = openOrCreate;
  }

  public boolean truncateExisting() {
    return truncateExisting;
  }

  public void setTruncateExisting(boolean truncateExisting) {
    this.truncateExisting = truncateExisting;
  }

  public boolean append() {
    return append;
  }

  public void setAppend(boolean append) {
    this.append = append;
  }

  public boolean appendAtomic() {
    return appendAtomic;
  }

  public void setAppendAtomic(boolean appendAtomic) {
    this.appendAtomic = appendAtomic;
  }

  public boolean text() {
    return text;
  }

  public void setText(boolean text) {
    this.text = text;
  }

  public boolean readLock() {
    return readLock;
  }

  public void setReadLock(boolean readLock) {
    this.readLock = readLock;
  }

  public boolean writeLock() {
    return writeLock;
  }

  public void setWriteLock(boolean writeLock) {
    this.writeLock = writeLock;
  }

  public boolean deleteLock() {
    return deleteLock;
  }

  public void setDeleteLock(boolean deleteLock) {
    this.deleteLock = deleteLock;
  }

  /**
   * Walks the fields in declaration order, each after a table entry chosen in the order 0, 1, 7,
   * 4, 10, 6, 9, 5, 8, 3, 2. Each of the eleven entries is used once, and the index, not the array
   * position, ties a label to a field.
   */
  public String toString() {
    return lookupStrings[0] + createNew + lookupStrings[1]
            + createTruncate + lookupStrings[7]
            + openExisting + lookupStrings[4]
            + openOrCreate + lookupStrings[10]
            + truncateExisting + lookupStrings[6]
            + append + lookupStrings[9]
            + appendAtomic + lookupStrings[5]
            + text + lookupStrings[8]
            + readLock + lookupStrings[3]
            + writeLock + lookupStrings[2]
            + deleteLock + '}';
  }

  /**
   * Built once at class initialization, with each literal passed through toXorChars and then
   * decodeString.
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
  };

  private static char[] toXorChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      // A one-character array is XORed with 0x60 before decoding, the key decodeString also uses
      // at index 4.
      chars[0] ^= 0x60;
    }
    return chars;
  }

  // Reverses the XOR obfuscation of a string table entry.
  private static String decodeString(char[] chars) {
    char c;
    // By index modulo 5 the keys are 0x54, 0x53, 0x1b, 0x6e and 0x60, so a one-character entry
    // ends up XORed with 0x60 and then 0x54.
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          c = 0x54;
          break;
        case 1:
          c = 0x53;
          break;
        case 2:
          c = 0x1b;
          break;
        case 3:
          c = 0x6e;
          break;
        default:
          c = 0x60;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }

}
