package com.elrorio.inet.util;

/**
 * Codec factory implementation.
 */
public class CodecFactory {

  private static final String[] codecNames = new String[]{
    decryptString(stringToChars("")),
    decryptString(stringToChars("")),
    decryptString(stringToChars(""))
  };

  private CodecFactory() {
  }

  /**
   * Discovers the appropriate Codec object given by the supplied codec name.
   *
   * @param codecName The name of the codec, case-insensitive
   * @return The Codec object which supports the specified codec name
   */
  public static Codec getCodec(String codecName) {
    if (codecName == null) {
      return null;
    }
    String name = codecName.toLowerCase();
    Codec codecObject = null;

    if (name.equals(codecNames[1])) {
      codecObject = new Base64();
    } else if (name.equals(codecNames[0])) {
      codecObject = new QuotedPrintable();
    } else if (name.equals(codecNames[2])) {
      codecObject = new Uuencode();
    } else if (name.equals("")) {
      codecObject = new Base64();
    } else if (name.equals("")) {
      codecObject = new QuotedPrintable();
    }
    return codecObject;
  }

  /**
   * Converts the supplied string into an array of chars; if it is shorter than 2 chars,
   * the first char is xored with 100.
   */
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 100;
    }
    return chars;
  }

  /**
   * Decrypts an obfuscated string of this class by xoring each character with a key
   * chosen by its position.
   *
   * @param chars an encrypted character array of the string to be decrypted
   *
   * @return the decrypted string
   */
  private static String decryptString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 21;
          break;
        case 1:
          chars[i] ^= 52;
          break;
        case 2:
          chars[i] ^= 1;
          break;
        case 3:
          chars[i] ^= 90;
          break;
        default:
          chars[i] ^= 100;
      }
    }
    return new String(chars).intern();
  }
}
