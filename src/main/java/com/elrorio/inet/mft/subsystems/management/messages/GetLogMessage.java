/*
 * Requests some number of log lines for a named domain. The constructor and the setters require
 * domainName to be non-null and lines to be zero or more. accept dispatches to this type's Handler
 * overload, and toString joins fixed text pieces from decodedTexts with the field values. Those
 * pieces are computed once at class initialization through toCharKey and decode, so
 * decodedTexts[0] exists before any constructor passes it to Assert.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetLogMessage
  implements Message<com.elrorio.inet.mft.subsystems.management.messages.GetLogMessage.Handler>
{
  private String domainName;
  private int lines;

  public GetLogMessage(String domainName, int lines)
  {
    Assert.notNull(domainName);
    this.domainName = domainName;

    // decodedTexts[0] is the message given to the lower-bound check, and setLines reuses it, so
    // both paths apply the same rule and text.
    Assert.greaterOrEqual(lines, 0L, decodedTexts[0]);
    this.lines = lines;
  }

  public GetLogMessage()
  {
  }

  public void accept(Handler handler, ManagementConnection connection) {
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

  public int getLines() {
    return this.lines;
  }

  public void setLines(int lines) {
    Assert.greaterOrEqual(lines, 0L, decodedTexts[0]);

    this.lines = lines;
  }

  public String toString()
  {
    // The output is piece 1, the domain, a quote, piece 2, the line count and a closing brace.
    return decodedTexts[1] + this.domainName + '\'' + 
      decodedTexts[2] + this.lines + '}';
  }

  public static interface Handler extends Message.HandlerBase
  {
    public void handle(GetLogMessage m, ManagementConnection connection);
  }

  private static char[] toCharKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      // For a one-char key, 0x4C here and 0x14 at decode index 0 give a net XOR of 0x58.
      chars[0] = ((char)(chars[0] ^ 0x4C));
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
        c = (char)(c ^ 0x14);
        break;
      case 1:
        c = (char)(c ^ 0x50);
        break;
      case 2:
        c = (char)(c ^ 0x54);
        break;
      case 3:
        c = (char)(c ^ 0x63);
        break;
      default:
        c = (char)(c ^ 0x4C);
      }
      // Stores into the caller's array, which is then wrapped and interned.
      chars[i] = c;
    }

    return new String(encodedChars).intern();
  }

  private static final String[] decodedTexts = { 
    decode(toCharKey("")), 
    decode(toCharKey("")), 
    decode(toCharKey("")) };
}
