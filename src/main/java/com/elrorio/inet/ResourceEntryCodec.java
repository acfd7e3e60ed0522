/*
 * Reads and writes a ResourceEntry as one short-length string holding its path. The charset name
 * for the string comes from a static field built at class load by two helper methods.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceEntryCodec extends AbstractMessageCodec {
  /**
   * Read and write share this one static value, so both sides encode and decode the path the same
   * way.
   */
  private static final String strings=decodeText(decodeChars("") )   ;

  public Message read(InputStream in) throws IOException {
    String name = ShortStringCodec.readBigEndianValue(strings, in);
    return new ResourceEntry(name);
  }

  public void write(Message msg, OutputStream out) throws IOException {
    ShortStringCodec.writeBigEndianValue(((ResourceEntry)msg).path, strings, out);
  }

  /**
   * A one-character input has its character XORed with a fixed mask. Longer arrays are returned
   * unchanged.
   */
  private static char[] decodeChars(String str){
      char[] c = str.toCharArray();
      if (c.length < 2){
          c[0] ^= 'C';
      }
      return c;
   }

  /**
   * XORs each character with a mask picked by its position modulo 5, then interns the result.
   */
  private static String decodeText(char[] c) {
    for (int i = 0, len = c.length; i < len; i++) {
      c[i] ^= (char) (switch (i%5) {
        case 0 -> 'c';
        case 1 -> 'i';
        case 2 -> '0';
        case 3 -> '{';
        default -> 'C';
      });
    }
    return new String(c).intern();
  }
}
