package com.elrorio.inet.util;

/**
 * Base 64 encoding and decoding implementation
 */
public class Base64 implements Codec {

  /*
  Alphabet used for encoding, and the table mapping characters back to their 6-bit values
  (-1 for characters outside the Base 64 alphabet).
  */
  private static char[] alphabet;
  private static byte[] codes = new byte[256];

  int lineLength = 72;

  static {
    alphabet = decryptString(stringToChars("")).toCharArray();

    for (int i = 0; i < 256; i++) {
      codes[i] = -1;
    }

    // Map 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to 52-61, '+' to 62 and '/' to 63
    for (int i = 65; i <= 90; i++) {
      codes[i] = (byte) (0 + (i - 65));
    }
    for (int i = 97; i <= 122; i++) {
      codes[i] = (byte) (26 + (i - 97));
    }
    for (int i = 48; i <= 57; i++) {
      codes[i] = (byte) (52 + (i - 48));
    }
    codes[43] = 62;
    codes[47] = 63;
  }

  private static final String[] messages = new String[]{
    decryptString(stringToChars("")),
    decryptString(stringToChars(""))
  };

  /**
   * Encode the supplied byte array as a Base 64 encoded char array.
   *
   * @param data The byte array to be encoded
   * @return The encoded char array
   */
  public char[] encode(byte[] data) {
    int len = ((data.length + 2) / 3) * 6;
    char[] out = new char[len];
    int index = 0, diff = 0, tmp = 0, charIndex = 0;

    // Process the input in groups of three bytes, each producing four output characters.
    // Positions for bytes missing from the last group take the alphabet entry at index 64.
    while (index < data.length) {
      boolean block1 = false, block2 = false;

      tmp = (data[index] & 0xff) << 8;
      if ((index + 1) < data.length) {
        tmp |= data[index + 1] & 0xff;
        block1 = true;
      }
      tmp = tmp << 8;
      if ((index + 2) < data.length) {
        tmp |= data[index + 2] & 0xff;
        block2 = true;
      }
      out[charIndex + 3] = alphabet[block2 ? tmp & 0x3f : 64];
      tmp >>= 6;
      out[charIndex + 2] = alphabet[block1 ? tmp & 0x3f : 64];
      tmp >>= 6;
      out[charIndex + 1] = alphabet[tmp & 0x3f];
      tmp >>= 6;
      out[charIndex + 0] = alphabet[tmp & 0x3f];

      // Increment the output counter by the number of characters added (always 4)
      diff += 4;

      // If enough characters have been processed to completely fill a line, add a carriage
      // return/newline and reset the character counter
      if (diff == lineLength) {
        out[charIndex + 4] = '\r';
        out[charIndex + 5] = '\n';
        charIndex += 2;
        diff = 0;
      }

      index += 3;
      charIndex += 4;
    }

    char[] retBuf = new char[charIndex];
    System.arraycopy(out, 0, retBuf, 0, charIndex);
    return retBuf;
  }

  /**
   * Decode the supplied char array into a byte array
   *
   * @param data An array of Base 64 encoded characters
   * @return The decoded byte array
   */
  public byte[] decode(char[] data) {

    // Count the characters which are valid Base 64 alphabet characters. The codes array
    // contains a -1 for all characters that aren't in the Base 64 alphabet.
    int len = data.length;

    for (int i = 0; i < data.length; i++) {
      if ((data[i] > 255) || (codes[data[i]] < 0)) {
        --len;
      }
    }

    int outLen = (len / 4) * 3;
    if ((len % 4) == 3) {
      outLen += 2;
    }
    if ((len % 4) == 2) {
      outLen++;
    }

    byte[] out = new byte[outLen];
    int bitCount = 0; // number of buffered bits not yet written
    int bitBuf = 0; // buffer with unused bits
    int index = 0; // byte index in output
    int i;// input index

    for (i = 0; i < data.length; i++) {
      byte code = (data[i] > 255) ? -1 : codes[data[i]];
      if ((code >= 0)) {
        bitBuf <<= 6;
        bitCount += 6;
        bitBuf |= code;
        if (bitCount >= 8) {
          bitCount -= 8;
          out[index++] = (byte) ((bitBuf >> bitCount) & 0xff);
        }
      }
    }

    if (index != out.length) {
      throw new Error(messages[1] + index + messages[0] + out.length + "");
    } else {
      return out;
    }
  }

  /**
   * Sets the new line length for encoded data.
   *
   * @param lineLength new line length
   */
  public void setLineLength(int lineLength) {
    this.lineLength = lineLength;
  }

  /**
   * Returns configured line length.
   *
   * @return line length
   */
  public int getLineLength() {
    return lineLength;
  }

  /**
   * Converts the supplied string into an array of chars; if it is shorter than 2 chars,
   * the first char is xored with 123.
   */
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 123;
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
          chars[i] ^= 96;
          break;
        case 1:
          chars[i] ^= 54;
          break;
        case 2:
          chars[i] ^= 124;
          break;
        case 3:
          chars[i] ^= 71;
          break;
        default:
          chars[i] ^= 123;
      }
    }
    return new String(chars).intern();
  }
}
