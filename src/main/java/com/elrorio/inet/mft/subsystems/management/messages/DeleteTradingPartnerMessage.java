package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Requests removal of a trading partner from a domain. accept routes the message, with its
 * connection, to DeleteTradingPartnerMessage.Handler. The two-argument constructor and the setters
 * enforce non-null names via Assert.notNull. The no-argument constructor leaves them null until
 * the setters fill them. toString opens with labels[0] before the domain and uses labels[1] before
 * the partner name, quoting both names. Those labels are produced once during class initialization
 * by the XOR helpers.
 */
public class DeleteTradingPartnerMessage implements Message<DeleteTradingPartnerMessage.Handler> {

  private String domainName;
  private String partnerName;

  /**
   * The domain is validated before the partner, matching the order in which the fields are stored.
   */
  public DeleteTradingPartnerMessage(String domainName, String partnerName) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(partnerName);
    this.partnerName = partnerName;
  }

  public DeleteTradingPartnerMessage() {
  }

  /**
   * Because the call is made inside this class, handle receives the concrete
   * DeleteTradingPartnerMessage type.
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

  public String getPartnerName() {
    return partnerName;
  }

  public void setPartnerName(String partnerName) {
    Assert.notNull(partnerName);
    this.partnerName = partnerName;
  }

  @Override
  public String toString() {
    // The sequence is labels[0], domain, quote, labels[1], partner, quote, brace; a name left
    // unset prints as null.
    return new StringBuilder(labels[0]).append(domainName).append('\'').append(labels[1]).append(partnerName).append('\'').append('}').toString();
  }

  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3e;
    }
    return chars;
  }

  /**
   * Rotates through five keys by index modulo 5 (index 6 takes the case 1 key), overwriting the
   * array before building and interning the String.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x37;
          break;
        case 1:
          key = 0x63;
          break;
        case 2:
          key = 0x0f;
          break;
        case 3:
          key = 0x64;
          break;
        default:
          key = 0x3e;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteTradingPartnerMessage message, ManagementConnection connection);

  }

}
