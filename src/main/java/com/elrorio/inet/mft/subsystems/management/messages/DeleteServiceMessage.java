package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Asks for deletion of a service in a domain, identifying the service by a ServiceDescriptor
 * rather than by a name. accept forwards the message and connection to
 * DeleteServiceMessage.Handler. toString concatenates labels[1], the quoted domain, labels[0], the
 * descriptor's own string form and a closing brace; the labels are derived once at class load.
 */
public class DeleteServiceMessage implements Message<DeleteServiceMessage.Handler> {

  private String domainName;
  private ServiceDescriptor descriptor;

  /**
   * Only the domain is checked here; unlike setDescriptor, this constructor accepts a null
   * descriptor and stores it as given.
   */
  public DeleteServiceMessage(String domainName, ServiceDescriptor descriptor) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    this.descriptor = descriptor;
  }

  public DeleteServiceMessage() {
  }


  /**
   * Dispatches to the handle overload for this message type, passing along the connection it came
   * from.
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

  public ServiceDescriptor getDescriptor() {
    return descriptor;
  }

  public void setDescriptor(ServiceDescriptor descriptor) {
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  @Override
  public String toString() {
    // String concatenation renders the descriptor through String.valueOf, so a null descriptor
    // prints as null. No quote follows the descriptor, unlike the name fields.
    return labels[1] + domainName + '\'' + labels[0] + descriptor + '}';
  }

  private static final String[] labels = new String[]{
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),};

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x69;
    }
    return chars;
  }

  /**
   * Each char at index i is XORed with the key for i % 5 (index 3 uses the case 3 key) and written
   * back in place; the resulting String is interned.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      char charAt = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x48;
          break;
        case 1:
          key = 0x1c;
          break;
        case 2:
          key = 0x7e;
          break;
        case 3:
          key = 0x07;
          break;
        default:
          key = 0x69;
          break;
      }
      chars[i] = (char) (charAt ^ key);
    }
    return new String(chars).intern();
  }

  public static interface Handler extends Message.HandlerBase {

    public void handle(DeleteServiceMessage message, ManagementConnection connection);

  }

}
