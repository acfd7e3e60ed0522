package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Holds the domain and report names for a report deletion, and forwards itself with the connection
 * to DeleteReportMessage.Handler via accept. The two-argument constructor and both setters
 * validate their input with Assert.notNull, while the empty constructor leaves the fields null.
 * toString starts with labels[0], then gives the quoted domain, labels[1] and the quoted report
 * name, and closes with a brace. The labels come from a one-time XOR conversion at class load.
 */
public class DeleteReportMessage implements Message<DeleteReportMessage.Handler> {

  private String domainName;
  private String reportName;

  /**
   * The domain check precedes the report check; either failure prevents the object from being
   * returned.
   */
  public DeleteReportMessage(String domainName, String reportName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(reportName);
    this.reportName = reportName;
  }

  public DeleteReportMessage() {
  }

  /**
   * Handing this to handle selects the DeleteReportMessage overload without instanceof checks in
   * the handler.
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

  public String getReportName() {
    return reportName;
  }

  public void setReportName(String reportName) {
    Assert.notNull(reportName);
    this.reportName = reportName;
  }

  @Override
  public String toString() {
    // Printed in the order labels[0], domain, quote, labels[1], report, quote, brace.
    return new StringBuilder(labels[0]).append(domainName).append('\'').append(labels[1]).append(reportName).append('\'').append('}').toString();
  }

  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5a;
    }
    return chars;
  }

  /**
   * Loops over every char, applying the key for index modulo 5 (index 4 gets the default key) and
   * storing the result back into the array. The returned text is interned.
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
          key = 0x53;
          break;
        case 2:
          key = 0x3c;
          break;
        case 3:
          key = 0x60;
          break;
        default:
          key = 0x5a;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteReportMessage message, ManagementConnection connection);

  }

}
