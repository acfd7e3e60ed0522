package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

/**
 * Represents a parameterless management request. accept sends it to this type's Handler overload,
 * and toString returns a fixed string built once at class initialization through toCharKey and
 * decode.
 */
public class GetServerStatisticsMessage
  implements Message<com.elrorio.inet.mft.subsystems.management.messages.GetServerStatisticsMessage.Handler>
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
    public void handle(GetServerStatisticsMessage m, ManagementConnection connection);
  }

  private static char[] toCharKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      // For a one-char key, 0x75 here and 0x37 at decode index 0 give a net XOR of 0x42.
      chars[0] = ((char)(chars[0] ^ 0x75));
    }
    return chars;
  }

  // Reverses the XOR obfuscation of string constants
  private static String decode(char[] encodedChars) {
    char[] chars = encodedChars;
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      // For example, index 13 gives 13 % 5 = 3 and XOR 0x7.
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x37);
        break;
      case 1:
        c = (char)(c ^ 0x25);
        break;
      case 2:
        c = (char)(c ^ 0x5C);
        break;
      case 3:
        c = (char)(c ^ 0x7);
        break;
      default:
        c = (char)(c ^ 0x75);
      }
      // Modifies the caller's array in place.
      chars[i] = c;
    }

    return new String(encodedChars).intern();
  }

  /**
   * Computed once at class initialization and shared by every toString call.
   */
  private static final String decodedText = decode(toCharKey(""));
}
