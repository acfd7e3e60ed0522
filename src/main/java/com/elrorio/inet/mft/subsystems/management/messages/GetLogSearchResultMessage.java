/*
 * Requests up to maxRecords results of a named log search within a domain. The constructor and
 * setters require both names to be non-null and check maxRecords with Assert.greater against 0,
 * using decodedTexts[0] as the check message. accept dispatches to this type's Handler overload.
 * toString combines fixed pieces from decodedTexts with the three fields. All pieces are built
 * once at class initialization via toCharKey and decode.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetLogSearchResultMessage
  implements Message<com.elrorio.inet.mft.subsystems.management.messages.GetLogSearchResultMessage.Handler>
{
  private String domainName;
  private String searchName;
  private int maxRecords;

  public GetLogSearchResultMessage(String domainName, String searchName, int maxRecords)
  {
    Assert.notNull(domainName);
    this.domainName = domainName;

    Assert.notNull(searchName);
    this.searchName = searchName;

    // Uses Assert.greater rather than greaterOrEqual. setMaxRecords repeats the same check with
    // the same message.
    Assert.greater(maxRecords, 0L, decodedTexts[0]);
    this.maxRecords = maxRecords;
  }

  /**
   * Leaves both names null and maxRecords at 0, with no check applied.
   */
  public GetLogSearchResultMessage()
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

  public String getSearchName()
  {
    return this.searchName;
  }

  public void setSearchName(String searchName)
  {
    Assert.notNull(searchName);
    this.searchName = searchName;
  }

  public int getMaxRecords()
  {
    return this.maxRecords;
  }

  public void setMaxRecords(int maxRecords)
  {
    Assert.greater(maxRecords, 0L, decodedTexts[0]);

    this.maxRecords = maxRecords;
  }

  public String toString()
  {
    // The pieces are used in index order 1, 3, 2, not array order: first the domain, then the
    // search name, then maxRecords. Each string value is followed by a quote.
    return decodedTexts[1] + this.domainName + '\'' + 
      decodedTexts[3] + this.searchName + '\'' + 
      decodedTexts[2] + this.maxRecords + '}';
  }

  public static interface Handler extends Message.HandlerBase {
    public void handle(GetLogSearchResultMessage m, ManagementConnection connection);
  }

  private static char[] toCharKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      // For a one-char key, 0x9 here and 0x34 at decode index 0 give a net XOR of 0x3D.
      chars[0] = ((char)(chars[0] ^ 0x9));
    }
    return chars;
  }

  // Reverses the XOR obfuscation of string constants
  private static String decode(char[] encodedChars) {
    char[] chars = encodedChars;
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      // For example, index 12 takes 12 % 5 = 2 and XOR 0x27.
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x34);
        break;
      case 1:
        c = (char)(c ^ 0x76);
        break;
      case 2:
        c = (char)(c ^ 0x27);
        break;
      case 3:
        c = (char)(c ^ 0xC);
        break;
      default:
        c = (char)(c ^ 0x9);
      }
      chars[i] = c;
    }

    return new String(encodedChars).intern();
  }

  /**
   * Index 0 is the assertion message, and indices 1 to 3 are the toString pieces.
   */
  private static final String[] decodedTexts = { 
    decode(toCharKey("")), 
    decode(toCharKey("")), 
    decode(toCharKey("")), 
    decode(toCharKey("")) };
}
