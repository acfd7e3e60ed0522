package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Describes a monitor to remove from a domain. Through accept it calls
 * DeleteMonitorMessage.Handler.handle with itself and the connection. Both names are checked with
 * Assert.notNull when given to the constructor or a setter. The no-argument constructor leaves
 * them null until set. Unlike several sibling messages, toString here uses labels[0] before the
 * domain and labels[1] before the monitor name, and each label is built once at class load.
 */
public class DeleteMonitorMessage implements Message<DeleteMonitorMessage.Handler> {

  private String domainName;
  private String monitorName;

  /**
   * Checks and stores the domain first, then the monitor name.
   */
  public DeleteMonitorMessage(String domainName, String monitorName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(monitorName);
    this.monitorName = monitorName;
  }

  public DeleteMonitorMessage() {
  }

  /**
   * Double dispatch keeps the handler free of casts, because the overload is chosen from this
   * class's static type.
   */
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

  public String getMonitorName() {
    return monitorName;
  }

  public void setMonitorName(String monitorName) {
    Assert.notNull(monitorName);
    this.monitorName = monitorName;
  }

  @Override
  public String toString() {
    // The label order differs from the drop zone and group messages. Each name is quoted, and a
    // trailing brace closes the text; a null field prints as null.
    return new StringBuilder(labels[0]).append(domainName).append('\'').append(labels[1]).append(monitorName).append('\'').append('}').toString();
  }

  /**
   * Computed once in static initialization and shared by every instance.
   */
  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7a;
    }
    return chars;
  }

  /**
   * XOR with a five-key rotation, where index i uses the key for i % 5 (index 8 uses the case 3
   * key). Results are interned, so repeated labels are one object.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x18;
          break;
        case 1:
          key = 0x29;
          break;
        case 2:
          key = 0x65;
          break;
        case 3:
          key = 0x09;
          break;
        default:
          key = 0x7a;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteMonitorMessage message, ManagementConnection connection);

  }

}
