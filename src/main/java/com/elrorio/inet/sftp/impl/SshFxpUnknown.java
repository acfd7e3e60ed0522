/*
 * Holds an SFTP message whose type has no dedicated class, keeping the numeric type and a private
 * copy of the payload bytes. Its name is the type number. Its parameter string shows the id and at
 * most the first ten payload bytes in hex. accept passes it to a handler that must implement the
 * nested Handler interface.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpUnknown extends SshFxp {

  private final int type;
  private final byte[] data;

  public interface Handler extends EventHandler {
    void handle(SshFxpUnknown msg);
  }

  public SshFxpUnknown(ConnectionContext session, long id, int type, byte[] data, int offset, int length) {
    super(session, id);
    this.type = type;

    // Copies length bytes starting at offset, so later changes to the caller's buffer do not
    // affect this message. A range past the end of data throws.
    this.data = new byte[length];
    System.arraycopy(data, offset, this.data, 0, this.data.length);
  }

  public int getType() {
    return type;
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public String getName() {
    // For example, type 200 is named "200".
    return Integer.toString(type);
  }

  @Override
  public String getParametersString() {
    // A 32-byte payload shows only its first 10 bytes, through adjustSize.
    return
      new StringBuffer(messages[1])
        .append(id)
        .append(messages[0])
        .append(HexFormat.formatData(data, 0, adjustSize(data.length)))
        .toString();
  }

  /**
   * Any handler that does not implement Handler makes this cast throw ClassCastException.
   */
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  /**
   * XORs each character in place with a key that repeats every five positions, then interns the
   * result.
   */
  private static String decodeString(char[] value) {
    int i;
    char[] chars;
    int count;
    char key;

    for (i = 0, chars = value, count = value.length; i < count; ++i) {
      switch (i % 5) {
      case 0:
        key = '_';
        break;

      case 1:
        key = '&';
        break;

      case 2:
        key = 'T';
        break;

      case 3:
        key = '`';
        break;

      default:
        key = '@';
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }

  private static char[] toKeyChars(String password) {
    char[] chars = password.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '@';
    }

    return chars;
  }

  private static final String[] messages = new String[] {
    decodeString
      (toKeyChars
        (""
        )
      ),
    decodeString
      (toKeyChars
        (""
        )
      )
  };
}
