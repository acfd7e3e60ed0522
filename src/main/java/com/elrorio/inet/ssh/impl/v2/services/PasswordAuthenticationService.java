/*
 * Server user authentication that accepts only passwords. A password request is checked through
 * authenticationService and completes at once on success, and any other method gets a failure
 * reply listing failureMethods with the flag false. Every request is marked handled however it
 * ends. A RequestException from the connection check or the banner disconnects the client instead.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.event.Request;

public class PasswordAuthenticationService extends ServerAuthenticationService {

	private final static String[] failureMethods;

	/**
	 * Reason text sent when the client is disconnected.
	 */
	private final static String disconnectMessage = decodeString(toCharArray(""));

	static {
		// The only method offered in failure replies.
		failureMethods = new String[] { decodeString(toCharArray("")) };
	}

	public PasswordAuthenticationService(Authenticator fileSystem, String banner) {
		super(fileSystem, banner);
	}

	public void handle(SshMsgUserauthRequest request) {
		ConnectionContext context = request.getNetContext();

		try {
			checkConnectionStillAllowed(context);
			sendBannerMessage(context);

			if (request instanceof SshMsgUserauthRequestPassword) {
				authenticatePassword((SshMsgUserauthRequestPassword) request);
			} else {
				sendFailureMessage(context, failureMethods, false);
			}
		} catch (Request.RequestException e) {
			disconnect(
				context,
				11,
				disconnectMessage
			);
		} finally {
			request.setHandled();
		}
	}

	private void authenticatePassword(SshMsgUserauthRequestPassword request) {
		ConnectionContext context = request.getNetContext();

		OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(context);

		String username = request.getUsernameString();
		String password = request.getPasswordString();

		try {
			// A password change request gets a failure reply without a credential check; any
			// exception from authenticate is also reported as a failure.
			if (request.getNewPasswordString() != null) {
				authenticationFailed(operationContext, context, failureMethods);
				return;
			}

			authenticationService.authenticate(operationContext, username, password);
			authenticationCompleted(context, username, request.getServiceString());
		} catch (Exception e) {
			authenticationFailed(operationContext, context, failureMethods);
		} finally {
			request.setHandled();
		}
	}

	/**
	 * Returns the characters of str, with the first one XORed with ']' when there are fewer than
	 * two.
	 */
	private static char[] toCharArray(String str) {
		char[] value = str.toCharArray();
		if (value.length < 2) {
			value[0] ^= ']';
		}
		return value;
	}

	/**
	 * XORs each character in place with one of five masks chosen by index modulo 5, then returns
	 * the interned string.
	 */
	private static String decodeString(char[] value) {
		for (int index = 0, size = value.length; size > index; index++) {
			int mask;

			switch(index % 5) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 93;
					break;
			}

			value[index] ^= mask;
		}

		return new String(value).intern();
	}

}
