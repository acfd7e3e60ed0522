/*
 * Message type for a collection-creation request, built on WebDavMsg. accept routes it to a
 * MkcolMsg.Handler, and getName returns a name decoded once when the class loads.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MkcolMsg extends WebDavMsg {
  private static final String messageName;

  public MkcolMsg(RequestContext request, ResponseContext response) throws Exception {
    super(request, response);
  }

  public String getName() {
    return messageName;
  }

  /**
   * The cast requires a MkcolMsg.Handler; any other handler throws ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  static {
    messageName = decode(toCharKey(""));
  }

  public static interface Handler extends EventHandler {
    void handle(MkcolMsg msg);
  }

  /**
   * Longer strings pass through unchanged, and a single character is XORed with 0x7C.
   */
  private static char[] toCharKey(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x7C);
    return t;
  }

  /**
   * Keys 118, 55, 96, 85 and 124 are chosen by index mod 5. For example, index 10 wraps back to
   * 118.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
