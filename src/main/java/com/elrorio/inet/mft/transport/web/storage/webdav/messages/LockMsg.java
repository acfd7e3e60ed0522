/*
 * Message type for a lock request, built on WebDavMsg; unlike its siblings, its constructor
 * declares no checked exception. accept passes it to a LockMsg.Handler, and getName returns a
 * constant decoded at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LockMsg extends WebDavMsg {
  private static final String messageName;

  public LockMsg(RequestContext request, ResponseContext response) {
    super(request, response);
  }

  public String getName() {
    return messageName;
  }

  /**
   * The cast requires a LockMsg.Handler; other handler types throw ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  static {
    messageName = decode(toCharKey(""));
  }

  public static interface Handler extends EventHandler {
    void handle(LockMsg msg);
  }

  /**
   * Only single-character input changes, by an XOR with 0x5D.
   */
  private static char[] toCharKey(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x5D);
    return t;
  }

  /**
   * Keys 37, 81, 16, 9 and 93 cycle by index mod 5, so index 1 uses 81.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 93;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
