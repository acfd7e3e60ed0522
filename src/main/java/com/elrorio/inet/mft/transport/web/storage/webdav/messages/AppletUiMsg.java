/*
 * Message type for a request to show the applet interface. accept passes it to an
 * AppletUiMsg.Handler. Its name is a constant decoded once at class load, and it carries no
 * parameters.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AppletUiMsg extends WebMsg {
  private static final String messageName;

  public AppletUiMsg(RequestContext request, ResponseContext response) {
    super(request, response);
  }

  public String getName() {
    return messageName;
  }

  /**
   * No parameters exist for this message, so an empty string is always returned.
   */
  public String getParametersString() {
    return "";
  }

  /**
   * The cast relies on only a Handler for this message type being passed in. Any other handler
   * throws ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  static {
    messageName = decode(toCharKey(""));
  }

  public static interface Handler extends EventHandler {
    void handle(AppletUiMsg msg);
  }

  /**
   * Single-character input is XORed with 0x68, and longer input is returned unchanged.
   */
  private static char[] toCharKey(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x68);
    return t;
  }

  /**
   * Keys 45, 32, 103, 20 and 104 cycle by index mod 5, and the interned result becomes
   * messageName.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 45;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 103;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 104;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
