/*
 * Converts a CrcMessage to and from a flat token string. The fields are the mode name, the data
 * length, each data byte as an unsigned decimal, the CRC octet count and the CRC as two octets.
 * decode splits the string back into tokens and bounds-checks the declared length against the
 * token count. It then rebuilds the bytes and the CRC.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class FileDataEncoder
{
  private static final String EMPTY = "";
  private static final String separator = 
    
    xorDecode(toXorChars(""));

  /**
   * For data {0x01, 0xFF} and crc 0x1234 the fields come out as the type, 2, 1, 255, 2, 18, 52.
   */
  public static String encode(CrcMessage message) {
    byte[] data = message.getData();
    int crc = message.getCrc();

    StringBuffer buff = new StringBuffer();
    buff.append(message.getType());

    buff.append("");
    buff.append(data.length);
    for (int i = 0; i < data.length; i++) {
      buff.append("");
      // Masking prints each byte as 0 to 255 rather than Java's signed -128 to 127.
      buff.append(data[i] & 0xFF);
    }
    // CRC is written as two octets, high byte first.
    buff.append("");
    buff.append(2);
    buff.append("");
    // Only the low 16 bits of the CRC are kept, so crc 0x12345 is written as 35 then 69.
    buff.append(crc >> 8 & 0xFF);
    buff.append("");
    buff.append(crc & 0xFF);
    return buff.toString();
  }

  public static CrcMessage decode(String strMsg) {
    String[] tokens = StringTools.split(strMsg, EMPTY, false);

    // A name that matches no ModeCode constant ends in IllegalArgumentException here.
    ModeCode messageType = ModeCode.fromName(tokens[0]);

    int msgLength = Integer.parseInt(tokens[1]);
    // Type, length, data octets, CRC octet count and two CRC octets.
    if (msgLength < 0 || msgLength > tokens.length - 5) {
      throw new IllegalArgumentException();
    }
    byte[] msg = new byte[msgLength];
    for (int i = 0; i < msg.length; i++) {
      // The int-to-byte cast maps 255 back to -1, which undoes the unsigned mask applied in
      // encode.
      msg[i] = ((byte)Integer.parseInt(tokens[(2 + i)]));
    }
    int crcOctets = Integer.parseInt(tokens[(msgLength + 2)]);
    // The count must equal two to match the fixed two-octet layout that encode writes.
    Assert.areEqual(
      crcOctets,
      2L, 

      separator);
    int crc = 0;
    int crcStringIndex = msgLength + 3;
    for (int i = 0; i < crcOctets; i++) {
      // Assembles the CRC high byte first, so 18 then 52 gives 0x1234.
      crc = crc << 8 | 
        Integer.parseInt(
        tokens[(crcStringIndex + i)]) & 
        0xFF;
    }
    return new CrcMessage(msg, crc, messageType);
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ '\\'));
    }
    return chars;
  }

  // XORs each character with a rotating five-value key.
  private static String xorDecode(char[] data) {
    char[] xord = data;
    for (int i = 0; i < xord.length; i++) {
      switch (i % 5) {
      case 0: 
        xord[i] = ((char)(xord[i] ^ '\t'));
        break;
      case 1: 
        xord[i] = ((char)(xord[i] ^ 0x11));
        break;
      case 2: 
        xord[i] = ((char)(xord[i] ^ '?'));
        break;
      case 3: 
        xord[i] = ((char)(xord[i] ^ 'z'));
        break;
      default: 
        xord[i] = ((char)(xord[i] ^ '\\'));
      }
      
    }
    return new String(xord).intern();
  }

  private FileDataEncoder() {
  }
}
