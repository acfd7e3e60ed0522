/*
 * Names a drop zone within a domain for deletion, and hands itself and the connection to the
 * matching Handler.handle through accept. Both names pass Assert.notNull in the two-argument
 * constructor and in their setters. The no-argument constructor leaves both names null until each
 * setter runs. toString interleaves two class-level labels with the quoted names, putting
 * labels[1] before the domain and labels[0] before the drop zone.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDropZoneMessage implements Message<DeleteDropZoneMessage.Handler> {

  private String domainName;
  private String dropZoneName;

  /**
   * The domain is checked and stored before the drop zone name is checked, so a rejected drop zone
   * name still stops construction, because no object is returned.
   */
  public DeleteDropZoneMessage(String domainName, String dropZoneName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(dropZoneName);
    this.dropZoneName = dropZoneName;
  }

  public DeleteDropZoneMessage() {
  }

  public void accept(Handler handler, ManagementConnection connection) {
    handler.handle(this, connection);
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getDropZoneName() {
    return dropZoneName;
  }

  public void setDropZoneName(String dropZoneName) {
    Assert.notNull(dropZoneName);
    this.dropZoneName = dropZoneName;
  }

  @Override
  public String toString() {
    // Each name is followed by a single quote, and the text ends with a closing brace; a name
    // still unset appears as null.
    return new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(dropZoneName).append('\'').append('}').toString();
  }

  /**
   * Built once during class initialization; the array index, not the order of declaration, decides
   * where each label lands in toString.
   */
  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6e;
    }
    return chars;
  }

  /**
   * Mutates the caller's array and returns it as an interned String. The key cycles every five
   * positions, so index 5 reuses the case 0 key.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x2f;
          break;
        case 1:
          key = 0x4b;
          break;
        case 2:
          key = 0x07;
          break;
        case 3:
          key = 0x0b;
          break;
        default:
          key = 0x6e;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * A single callback keyed to this message type; implementations receive the connection the
   * message arrived on.
   */
  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteDropZoneMessage message, ManagementConnection connection);

  }

}
