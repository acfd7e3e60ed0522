/*
 * Message type for a delete request, built on WebDavMsg. accept routes it to a DeleteMsg.Handler,
 * and getName returns a name decoded once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebDavMsg {
  private static final String messageName;

  public DeleteMsg(RequestContext request, ResponseContext response) throws Exception {
    super(request, response);
  }

  public String getName() {
    return messageName;
  }

  /**
   * The cast requires a DeleteMsg.Handler; passing another handler type throws ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  static {
    messageName = decode(toCharKey(""));
  }

  public static interface Handler extends EventHandler {
    void handle(DeleteMsg msg);
  }

  /**
   * Longer strings pass through, and a single character is XORed with 0x1D.
   */
  private static char[] toCharKey(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x1D);
    return t;
  }

  /**
   * Each char is XORed with 9, 7, 56, 114 or 29, chosen by index mod 5. For example, index 2 uses
   * 56.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 29;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
