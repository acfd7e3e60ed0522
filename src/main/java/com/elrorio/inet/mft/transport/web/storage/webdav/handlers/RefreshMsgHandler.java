/*
 * Answers a refresh message by rendering an applet view back to the client. handle(HandlerEvent)
 * binds this instance for RefreshMsg on the connection. handle(RefreshMsg) builds the view named
 * by strings[1] from the message, renders it to the response and marks the message handled. Both
 * constants come from a table decoded once at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.vfs.ServerContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg.Handler {
  private static final String[] strings;

  public RefreshMsgHandler(ServerContext operationService) {
    super(operationService);
  }

  public void handle(HandlerEvent event) {
    ConnectionContext context = event.getConnectionContext();
    context.setAttribute(strings[0], RefreshMsg.class);
    context.bind(RefreshMsg.class, this);
  }

  /**
   * There is no try/finally here, so if rendering throws, setHandled is never reached.
   */
  public void handle(RefreshMsg msg) {
    HttpServletRequest request = msg.getRequest();
    HttpServletResponse response = msg.getResponse();
    createAppletView(strings[1], msg).render(request, response);
    msg.setHandled();
  }

  static {
    String[] decoded = new String[2];
    decoded[0] = decode(toXorChars(""));
    decoded[1] = decode(toXorChars(""));
    strings = decoded;
  }

  /**
   * Multi-character input passes through unchanged. A single character is XORed with 0x3B first.
   */
  private static char[] toXorChars(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x3B);
    return t;
  }

  /**
   * Keys 64, 44, 16, 127 and 59 cycle by index mod 5, so index 3 uses 127 and index 5 wraps back
   * to 64.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 64;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 59;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
