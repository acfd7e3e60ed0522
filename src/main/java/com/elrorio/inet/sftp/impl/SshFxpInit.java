package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

import java.util.List;

public class SshFxpInit extends SshFxp {

  private final int version;

  public SshFxpInit(ConnectionContext session, int version) {
    super(session, 0L);

    this.version = version;
  }

  public int getVersion() {
    return version;
  }

  @Override
  public String getName() {
    return messages[2];
  }

  @Override
  public String getParametersString() {
    return
      new StringBuffer(messages[1])
        .append(id)
        .append(messages[0])
        .append(version)
        .toString();
  }

  protected List getHandlers() {
    return null;
  }

  @Override
  protected void accept(EventHandler handler) {
    // do nothing
  }

  private static String decodeString(char[] value) {
    int i;
    char[] chars;
    int count;
    char key;

    for (i = 0, chars = value, count = value.length; i < count; ++i) {
      switch (i % 5) {
      case 0:
        key = '\u0014';
        break;

      case 1:
        key = 'V';
        break;

      case 2:
        key = 'T';
        break;

      case 3:
        key = '|';
        break;

      default:
        key = '\u0001';
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }

  private static char[] toKeyChars(String password) {
    char[] chars = password.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u0001';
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
      ),
    decodeString
      (toKeyChars
        (""
        )
      )
  };
}
