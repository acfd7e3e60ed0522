/*
 * Represents a parameterless management request. accept sends it to this type's Handler overload,
 * and toString returns a fixed string computed once at class initialization through toCharKey and
 * decode.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetManagementServiceConfigurationMessage
  implements Message<com.elrorio.inet.mft.subsystems.management.messages.GetManagementServiceConfigurationMessage.Handler>
{

  public void accept(Handler handler, ManagementConnection connection)
  {
    // The message passes itself, so the handler receives the concrete type.
    handler.handle(this, connection);
  }

  public String toString() {
    return decodedText;
  }

  public static interface Handler extends Message.HandlerBase
  {
    public void handle(GetManagementServiceConfigurationMessage m, ManagementConnection connection);
  }

  private static char[] toCharKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      // For a one-char key, 0x13 here and 0x69 at decode index 0 give a net XOR of 0x7A.
      chars[0] = ((char)(chars[0] ^ 0x13));
    }
    return chars;
  }

  // Reverses the XOR obfuscation of string constants
  private static String decode(char[] encodedChars) {
    char[] chars = encodedChars;
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      // For example, index 6 gives 6 % 5 = 1 and XOR 0x58.
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x69);
        break;
      case 1:
        c = (char)(c ^ 0x58);
        break;
      case 2:
        c = (char)(c ^ 0xA);
        break;
      case 3:
        c = (char)(c ^ 0x48);
        break;
      default:
        c = (char)(c ^ 0x13);
      }
      // Modifies the caller's array in place before it is wrapped.
      chars[i] = c;
    }

    return new String(encodedChars).intern();
  }

  /**
   * Computed once at class initialization and shared by every toString call.
   */
  private static final String decodedText = decode(toCharKey(""));
}
