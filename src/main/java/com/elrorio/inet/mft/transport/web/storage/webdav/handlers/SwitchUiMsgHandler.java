/*
 * Switches the client to another interface by closing the current session and rendering an
 * internal resource view that carries the caller's credentials. handle(HandlerEvent) binds this
 * instance for SwitchUiMsg, and handle(SwitchUiMsg) does the switch. It reads the authentication
 * token, closes the session, and puts domain, user name, password and one fixed value into the
 * view before rendering. View name and keys come from a table decoded at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.ServerContext;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {
  private static final String[] strings;

  public SwitchUiMsgHandler(ServerContext operationService) {
    super(operationService);
  }

  public void handle(HandlerEvent event) {
    ConnectionContext context = event.getConnectionContext();
    context.setAttribute(strings[3], SwitchUiMsg.class);
    context.bind(SwitchUiMsg.class, this);
  }

  public void handle(SwitchUiMsg msg) {
    RequestContext requestContext = msg.getRequestContext();
    // The token reference is taken before closeSession, and the view is filled from that reference
    // afterwards.
    AuthToken auth = requestContext.getAuthentication();
    requestContext.closeSession();
    View view = new InternalResourceView(strings[1]);
    view.addObject(strings[4], auth.domain);
    view.addObject(strings[5], auth.username);
    view.addObject(strings[0], auth.getPassword());
    // strings[3] is both the attribute key set at registration and this view value, so editing
    // that entry changes both uses.
    view.addObject(strings[2], strings[3]);
    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  static {
    String[] decoded = new String[6];
    decoded[0] = decode(toXorChars(""));
    decoded[1] = decode(toXorChars(""));
    decoded[2] = decode(toXorChars(""));
    decoded[3] = decode(toXorChars(""));
    decoded[4] = decode(toXorChars(""));
    decoded[5] = decode(toXorChars(""));
    strings = decoded;
  }

  /**
   * Only single-character input is changed here, by an XOR with 0x7, before decode runs.
   */
  private static char[] toXorChars(String s) {
    char[] t = s.toCharArray();
    if (t.length > 1)
      return t;
    t[0] = (char)(t[0] ^ 0x7);
    return t;
  }

  /**
   * Keys 67, 30, 109, 57 and 7 cycle by index mod 5. For example, index 6 gives 6 mod 5 = 1, so
   * the key is 30.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 57;
          break;
        default:
          key = 7;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
