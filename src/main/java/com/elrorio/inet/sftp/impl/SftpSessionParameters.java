/*
 * Static helpers that keep per-session SFTP state as ConnectionContext attributes: the message
 * channel, a message-id sequence and a file-handle sequence. Both sequences are created on first
 * use. Each file handle is a long from the handle sequence, and the Operation is stored under that
 * boxed Long key. The caller receives the handle as an 8-byte array, and getOperation converts the
 * bytes back to the long to look the Operation up. The string keys are computed once in the static
 * initializer.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.EndianBits;
import com.elrorio.util.Sequence;

public class SftpSessionParameters {

  private static final String messageChannelKey;
  private static final String messageIdKey;
  private static final String fileHandleKey;

  private static final EndianBits endianBits = new BigEndianBits();

  public static MessageChannel getMessageChannel(ConnectionContext session) {
    return (MessageChannel)getAttribute(messageChannelKey, session);
  }

  public static void setMessageChannel
    (MessageChannel channel, ConnectionContext session) {
    session.setAttribute(messageChannelKey, channel);
  }

  public static long nextMessageId(ConnectionContext session) {
    Sequence idSeq = (Sequence)getAttribute(messageIdKey, session);
    if (idSeq == null) {
      // Message ids start at 1, with Integer.MAX_VALUE as the sequence's upper bound.
      idSeq = new Sequence(1, Integer.MAX_VALUE);
      session.setAttribute(messageIdKey, idSeq);
    }

    return idSeq.nextValue();
  }

  public static byte[] nextFileHandle
    (ConnectionContext session, Operation operation) {
    Sequence handleSeq = (Sequence)getAttribute(fileHandleKey, session);
    if (handleSeq == null) {
      // File handles start at 0, with Long.MAX_VALUE as the upper bound.
      handleSeq = new Sequence(0, Long.MAX_VALUE);
      session.setAttribute(fileHandleKey, handleSeq);
    }

    long handle = handleSeq.nextValue();
    // The key is an autoboxed Long, so it lives apart from the String keys used for the other
    // attributes.
    session.setAttribute(handle, operation);

    // Encoded into a fresh 8-byte array by the shared endianBits; getOperation decodes with the
    // same instance, so the byte order matches.
    return endianBits.putLong(handle, new byte[8], 0);
  }

  public static <T extends Operation> T getOperation
    (byte[] handleData, ConnectionContext session) {
    long handle = endianBits.getLong(handleData, 0);
    // Unchecked cast: the caller picks T, and a stored Operation of another subtype fails only
    // where the result is used.
    return (T) session.getAttribute(handle);
  }

  private static <T> T getAttribute
    (String key, ConnectionContext session) {
    return (T) session.getAttribute(key);
  }

  /**
   * No instances; all members are static.
   */
  private SftpSessionParameters() {}

  static {
    fileHandleKey = decodeString
      (toKeyChars
        (""
        )
      );

    messageChannelKey = decodeString
      (toKeyChars
        (""
        )
      );

    messageIdKey = decodeString
      (toKeyChars
        (""
        )
      );
  }

  private static char[] toKeyChars(String password) {
    char[] chars = password.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'u';
    }

    return chars;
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
        key = 'V';
        break;

      case 1:
        key = '%';
        break;

      case 2:
        key = 'Q';
        break;

      case 3:
        key = 'n';
        break;

      default:
        key = 'u';
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }
}
