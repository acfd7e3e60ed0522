/*
 * Carries the name of a domain to delete over a management connection, and routes itself through
 * accept to a Handler that the caller supplies, passing along both itself and the connection. The
 * one-argument constructor and the setter check the name with Assert.notNull. The no-argument
 * constructor leaves the name null until setDomainName is called. toString joins a prefix,
 * computed once when the class loads, with the name, a single quote and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDomainMessage implements Message<DeleteDomainMessage.Handler> {

  private String domainName;

  public DeleteDomainMessage(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public DeleteDomainMessage() {
  }

  /**
   * Calling handle from inside the message means the compiler binds the overload that takes
   * DeleteDomainMessage, so the handler needs no type checks.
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

  @Override
  public String toString() {
    // When domainName is still null after the no-argument constructor, StringBuilder appends the
    // text null.
    return new StringBuilder(prefix).append(domainName).append('\'').append('}').toString();
  }

  private static final String prefix = xorToString(toXorChars(""));

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x43;
    }
    return chars;
  }

  /**
   * Rewrites the given array in place, XORing each char with one of five keys chosen by index
   * modulo 5; for example, index 7 uses the case 2 key. Interning the result lets equal labels
   * share one String instance.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x0c;
          break;
        case 1:
          key = 0x30;
          break;
        case 2:
          key = 0x0d;
          break;
        case 3:
          key = 0x66;
          break;
        default:
          key = 0x43;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Each message type declares its own Handler, so one class can implement several of them and
   * receive each type through its own handle method.
   */
  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteDomainMessage message, ManagementConnection connection);

  }

}
