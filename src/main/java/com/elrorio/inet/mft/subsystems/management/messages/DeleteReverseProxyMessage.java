package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Marks a reverse proxy, named within a domain, for deletion; accept delivers the message and
 * connection to DeleteReverseProxyMessage.Handler. Both names go through Assert.notNull in the
 * constructor and setters, and the no-argument constructor leaves them null. toString puts
 * labels[1] before the domain and labels[0] before the proxy name, quoting each name and ending
 * with a brace. Both labels are computed by xorToString once, when the class is initialized.
 */
public class DeleteReverseProxyMessage implements Message<DeleteReverseProxyMessage.Handler> {

  private String domainName;
  private String proxyName;

  /**
   * Domain is validated and stored first, then the proxy name.
   */
  public DeleteReverseProxyMessage(String domainName, String proxyName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(proxyName);
    this.proxyName = proxyName;
  }

  public DeleteReverseProxyMessage() {
  }

  /**
   * The overload taking DeleteReverseProxyMessage is picked at compile time from this call site.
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

  public String getProxyName() {
    return proxyName;
  }

  public void setProxyName(String proxyName) {
    Assert.notNull(proxyName);
    this.proxyName = proxyName;
  }

  @Override
  public String toString() {
    // Uses labels[1] first and labels[0] second; an unset name appears as null in the output.
    return new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(proxyName).append('\'').append('}').toString();
  }

  /**
   * Class-level and final, so every instance shares the same two label strings.
   */
  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x25;
    }
    return chars;
  }

  /**
   * Position i is XORed with the key for i % 5, so index 10 again uses the case 0 key. The array
   * passed in is modified before it is wrapped and interned.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x5f;
          break;
        case 1:
          key = 0x30;
          break;
        case 2:
          key = 0x2b;
          break;
        case 3:
          key = 0x0b;
          break;
        default:
          key = 0x25;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteReverseProxyMessage message, ManagementConnection connection);

  }

}
