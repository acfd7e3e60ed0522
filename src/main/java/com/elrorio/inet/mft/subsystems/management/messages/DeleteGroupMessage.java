/*
 * Requests deletion of a named group inside a domain. The accept method passes the message and its
 * connection to DeleteGroupMessage.Handler. The two-argument constructor and both setters reject
 * null names through Assert.notNull, while the empty constructor leaves the fields unset for later
 * filling. toString builds its text from two labels that are computed once at class load, placing
 * labels[1] ahead of the domain name and labels[0] ahead of the group name.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteGroupMessage implements Message<DeleteGroupMessage.Handler> {

  private String domainName;
  private String groupName;

  /**
   * Assigns each field right after its own check, domain first and then group.
   */
  public DeleteGroupMessage(String domainName, String groupName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(groupName);
    this.groupName = groupName;
  }

  public DeleteGroupMessage() {
  }

  /**
   * Visitor-style dispatch: the handler's handle overload for this exact type is chosen at compile
   * time.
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

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    Assert.notNull(groupName);
    this.groupName = groupName;
  }

  @Override
  public String toString() {
    // The order is labels[1], domain, quote, labels[0], group, quote, brace; an unset field prints
    // as null.
    return new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(groupName).append('\'').append('}').toString();
  }

  /**
   * Static and final, so the XOR pass runs once per class load rather than on every toString call.
   */
  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6d;
    }
    return chars;
  }

  /**
   * Walks the array once, XORing position i with the key for i % 5 and writing the result back;
   * for example, index 9 takes the default key. The returned String is interned.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x6c;
          break;
        case 1:
          key = 0x5d;
          break;
        case 2:
          key = 0x7b;
          break;
        case 3:
          key = 0x3b;
          break;
        default:
          key = 0x6d;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteGroupMessage message, ManagementConnection connection);

  }

}
