/*
 * Represents the SFTP version message, with id 0, carrying a version number and a map of
 * extensions. The constructor copies the given map, but getExtensions returns that internal copy
 * directly. getParametersString renders the id, the version and every extension entry. accept
 * ignores handlers.
 */
package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SshFxpVersion extends SshFxp {

  private final int version;
  private final Map extensions;

  public SshFxpVersion(ConnectionContext session, int version, Map extensions) {
    super(session, 0L);

    this.version = version;

    // A copy, so later changes to the caller's map do not show here; a null map throws
    // NullPointerException.
    this.extensions = new HashMap(extensions);
  }

  public int getVersion() {
    return version;
  }

  public Map getExtensions() {
    // Returns the internal map, so changes made through it change this message.
    return extensions;
  }

  @Override
  public String getName() {
    return messages[4];
  }

  @Override
  public String getParametersString() {
    StringBuffer buffer = new StringBuffer(messages[2]).append(id);
    buffer.append(messages[3]).append(version);
    buffer.append(messages[0]);

    Map.Entry entry;
    int i = 0;
    // A separator goes before every entry except the first, so three extensions get two
    // separators. Entries come in HashMap iteration order, not insertion order.
    for (Iterator iter = extensions.entrySet().iterator(); iter.hasNext();) {
      if (i++ > 0) {
        buffer.append(messages[1]);
      }

      entry = (Map.Entry)iter.next();
      buffer.append(entry.getKey()).append("").append(entry.getValue());
    }
    buffer.append("");

    return buffer.toString();
  }

  protected List getHandlers() {
    return null;
  }

  @Override
  protected void accept(EventHandler handler) {
    // do nothing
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
        key = '9';
        break;

      case 1:
        key = 'K';
        break;

      case 2:
        key = 'X';
        break;

      case 3:
        key = '6';
        break;

      default:
        key = '/';
      }

      chars[i] ^= key;
    }

    return new String(chars).intern();
  }

  private static char[] toKeyChars(String password) {
    char[] chars = password.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '/';
    }

    return chars;
  }

  private static final String[] messages = new String[] {
    decodeString
      (toKeyChars
        ("")

    ),
    decodeString
      (toKeyChars
        ("")
    ),
    decodeString
      (toKeyChars
        ("")

    ),
    decodeString
      (toKeyChars
        (""
        )
    ),
    decodeString
      (toKeyChars
        ("")
    )
  };
}
