package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Identifies a saved log search, by domain and search name, that is to be deleted, and dispatches
 * itself via accept to DeleteLogSearchMessage.Handler together with the connection. The
 * constructor and setters guard both names with Assert.notNull, but the no-argument constructor
 * skips those checks and leaves both null. toString prints labels[1], the quoted domain, labels[0]
 * and the quoted search name, with the labels decoded once per class load by xorToString.
 */
public class DeleteLogSearchMessage implements Message<DeleteLogSearchMessage.Handler> {

  private String domainName;
  private String searchName;

  /**
   * The domain name is validated before the search name, so a null domain is reported first when
   * both are null.
   */
  public DeleteLogSearchMessage(String domainName, String searchName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(searchName);
    this.searchName = searchName;
  }

  public DeleteLogSearchMessage() {
  }

  /**
   * Passes this exact type, so the handler's handle(DeleteLogSearchMessage, ...) signature is the
   * one invoked.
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

  public String getSearchName() {
    return searchName;
  }

  /**
   * Only this setter and the constructor guard searchName; the field stays null if neither ever
   * runs.
   */
  public void setSearchName(String searchName) {
    Assert.notNull(searchName);
    this.searchName = searchName;
  }

  @Override
  public String toString() {
    return new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(searchName).append('\'').append('}').toString();
  }

  /**
   * Each entry is produced once, in array order, when the class initializes.
   */
  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4a;
    }
    return chars;
  }

  /**
   * The cycle length is 5, so position 6 uses the case 1 key. The conversion overwrites the passed
   * array and then interns the new String.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x0f;
          break;
        case 1:
          key = 0x6e;
          break;
        case 2:
          key = 0x21;
          break;
        case 3:
          key = 0x3b;
          break;
        default:
          key = 0x4a;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteLogSearchMessage message, ManagementConnection connection);

  }

}
