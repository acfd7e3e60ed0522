/*
 * Message type for a head request, built on WebDavMsg. accept routes it to a HeadMsg.Handler, and
 * getName returns a name decoded once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class HeadMsg extends WebDavMsg {
  private static final String messageName;

  public HeadMsg(RequestContext request, ResponseContext response) throws Exception {
    super(request, response);
  }

  public String getName() {
    return messageName;
  }

  /**
   * The cast requires a HeadMsg.Handler; any other handler throws ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  static {
    messageName = decode(toCharKey(""));
  }

  public static interface Handler extends EventHandler {
    void handle(HeadMsg msg);
  }

  /**
   * A single character is XORed with 0x67, and longer input is returned as is.
   */
  private static char[] toCharKey(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x67);
    return t;
  }

  /**
   * Keys 42, 3, 45, 29 and 103 apply by index mod 5. For example, index 8 gives 8 mod 5 = 3, so
   * the key is 29.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
