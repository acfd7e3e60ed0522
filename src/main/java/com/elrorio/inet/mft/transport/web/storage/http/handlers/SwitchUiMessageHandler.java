/*
 * Handles a UI-switch message by reading the authentication token, closing the session, and
 * forwarding to an internal resource view. The view carries the token's domain, username and
 * password, plus a fixed marker value. The token is read before the session is closed, so the
 * values come from the session that is ending.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.ServerContext;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

	/**
	 * Index 0 is both the connection attribute name and the marker value; index 4 is the forward
	 * target; the rest are the names of the view objects.
	 */
	private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare(""))};

	public SwitchUiMessageHandler(ServerContext serverContext) {
		super(serverContext);
	}

	public void handle(HandlerEvent event) {
		ConnectionContext connection = event.getConnectionContext();
		// Sets the attribute, then binds this handler so SwitchUiMsg messages on this connection
		// reach handle(SwitchUiMsg).
		connection.setAttribute(strings[0], SwitchUiMsg.class);
		connection.bind(SwitchUiMsg.class, this);
	}

	public void handle(SwitchUiMsg message) {
		RequestContext requestContext = message.getRequestContext();
		AuthToken authentication = requestContext.getAuthentication();
		// The session is closed before the view renders, so the target resource receives the
		// credentials without the old session.
		requestContext.closeSession();
		View view = new InternalResourceView(strings[4]);
		view.addObject(strings[5], authentication.domain);
		view.addObject(strings[2], authentication.username);
		// The password is taken from the token captured above and handed to the forwarded resource
		// as a view object.
		view.addObject(strings[3], authentication.getPassword());
		// The same string that names the connection attribute is passed as a value.
		view.addObject(strings[1], strings[0]);
		view.render(message.getRequest(), message.getResponse());
		message.setHandled();
	}

	// First step of unmasking a string constant.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	// Unmasks a string constant with a rotating XOR key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
