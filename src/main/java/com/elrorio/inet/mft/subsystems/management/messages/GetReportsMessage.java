/*
 * Requests the reports of one domain. The constructor and setter require a non-null domainName,
 * and accept hands the message to this type's Handler overload. toString appends the domain, a
 * quote and a closing brace to a fixed string computed once at class initialization by toCharKey
 * and decode.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetReportsMessage
  implements Message<com.elrorio.inet.mft.subsystems.management.messages.GetReportsMessage.Handler>
{
  private String domainName;

  public GetReportsMessage(String domainName)
  {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  /**
   * Leaves domainName null. Only the other constructor and the setter run the non-null check.
   */
  public GetReportsMessage()
  {
  }

  public void accept(Handler handler, ManagementConnection connection) {
    // Double dispatch: because Handler is specific to this class, the handler receives the
    // concrete type.
    handler.handle(this, connection);
  }

  public String getDomainName()
  {
    return this.domainName;
  }

  public void setDomainName(String domainName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String toString()
  {
    return decodedText + this.domainName + '\'' + '}';
  }

  public static interface Handler extends Message.HandlerBase {
    public void handle(GetReportsMessage m, ManagementConnection connection);
  }

  private static char[] toCharKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      // For a one-char key, 0x14 here and 0x32 at decode index 0 give a net XOR of 0x26.
      chars[0] = ((char)(chars[0] ^ 0x14));
    }
    return chars;
  }

  // Reverses the XOR obfuscation of string constants
  private static String decode(char[] encodedChars) {
    char[] chars = encodedChars;
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x32);
        break;
      case 1:
        c = (char)(c ^ 0x5C);
        break;
      case 2:
        c = (char)(c ^ 0x15);
        break;
      case 3:
        c = (char)(c ^ 0x36);
        break;
      default:
        c = (char)(c ^ 0x14);
      }
      // Overwrites the caller's array in place before it is wrapped and interned.
      chars[i] = c;
    }

    return new String(encodedChars).intern();
  }

  private static final String decodedText = decode(toCharKey(""));
}
