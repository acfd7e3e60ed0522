/*
 * Server user authentication that requires both a password and a public key, in either order,
 * before it completes. Each accepted method is kept as a context attribute. When the second method
 * succeeds and the other attribute is present, the stored credential is checked again through
 * authenticate and authenticationCompleted is called. Keys are decoded through
 * RestorePublicKeyRequest and signatures checked through VerifySignatureRequest, so handlers for
 * those must be bound to the same context. Requests for any other method get a failure reply
 * listing failureMethods.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.event.Request;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class PasswordAndPublicKeyAuthenticationService extends ServerAuthenticationService {

	/**
	 * Methods offered in failure replies: first their own decoded value, then strings[0].
	 */
	private static final String[] failureMethods;

	/**
	 * Context attribute key that holds the accepted public key until a password arrives.
	 */
	private static final String publicKeyAttribute;

	/**
	 * Context attribute key that holds the accepted password until a signed key request arrives.
	 */
	private static final String passwordAttribute;

	private final static String[] strings;

	static {
		strings = new String[]{
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),

		};

		publicKeyAttribute = decodeString(toCharArray(""));
		passwordAttribute = decodeString(toCharArray(""));

		failureMethods = new String[]{
				decodeString(toCharArray("")),
				strings[0] };
	}

	public PasswordAndPublicKeyAuthenticationService(Authenticator fileSystem, String banner) {
		super(fileSystem, banner);
	}

	/**
	 * A RequestException from the connection check or the banner leads to a disconnect rather than
	 * a failure reply; the request is marked handled in every case.
	 */
	public void handle(SshMsgUserauthRequest request) {
		ConnectionContext context = request.getNetContext();
		try {
			checkConnectionStillAllowed(context);
			sendBannerMessage(context);

			if (request instanceof SshMsgUserauthRequestPassword) {
				authenticatePassword((SshMsgUserauthRequestPassword) request);
			} else if (request instanceof SshMsgUserauthRequestPublickey) {
				authenticatePublicKey((SshMsgUserauthRequestPublickey) request);
			} else {
				sendFailureMessage(context, failureMethods, false);
			}

		} catch (Request.RequestException e) {
			disconnect(
				context,
				11,
				strings[ 2 ]
			);

		} finally {
			request.setHandled();
		}
	}

	private void authenticatePassword(SshMsgUserauthRequestPassword request) {
		ConnectionContext context = request.getNetContext();

		// Any earlier accepted password is cleared first, so a failed retry leaves none stored for
		// a later key step.
		context.removeAttribute(passwordAttribute);
		OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(context);

		String username = request.getUsernameString();
		String password = request.getPasswordString();

		try {
			// A request carrying a new password gets a failure reply without any credential check.
			if (request.getNewPasswordString() != null) {
				authenticationFailed(operationContext, context, failureMethods);
				return;
			}

			authenticationService.authenticate(operationContext, username, password);

			// If no key has been accepted yet, the password is stored and the failure reply
			// carries true. Otherwise the stored key is consumed, checked again for this username,
			// and authentication completes.
			Object acceptedPublicKey = context.getAttribute(publicKeyAttribute);
			if (acceptedPublicKey == null) {
				context.setAttribute(passwordAttribute, password);
				sendFailureMessage(context , failureMethods, true);
			} else {
				context.removeAttribute(publicKeyAttribute);
				authenticationService.authenticate(operationContext, username, (PublicKey) acceptedPublicKey);
				authenticationCompleted(context, username, request.getServiceString());
			}
		} catch (Exception e) {
			authenticationFailed(operationContext, context, failureMethods);
		} finally {
			request.setHandled();
		}
	}

	private void authenticatePublicKey(SshMsgUserauthRequestPublickey request) {
		ConnectionContext context = request.getNetContext();
		// Any earlier accepted key is cleared first, so only a key verified in this request can be
		// stored.
		context.removeAttribute(publicKeyAttribute);

		OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(context);

		String username = request.getUsernameString();
		String service = request.getServiceString();

		try {
			RestorePublicKeyRequest publicKeyRequest = new RestorePublicKeyRequest(
				context,
				request.getKeyAlgorithmString(),
				request.getPublicKey()
			).fire();

			final PublicKey publicKey = publicKeyRequest.getPublicKey();

			authenticationService.authenticate(operationContext, username, publicKey);

			// Without a signature the client only asks whether the key is acceptable, so once
			// authenticate passes the reply is PK_OK and nothing is stored.
			if (request.getSignature() == null) {
				sendPublicKeyOk(context , request);
			} else {
				byte[] data = buildSignedData(
					context,
					username,
					service,
					request.getKeyAlgorithm(),
					request.getPublicKey());

				// Execution reaches the next line only if fire() returns; its return value is not
				// examined.
				new VerifySignatureRequest(context, data, request.getSignature(), publicKey).fire();

				Object acceptedPassword = context.getAttribute(passwordAttribute);
				if (acceptedPassword == null) {
					context.setAttribute(publicKeyAttribute, publicKey);
						sendFailureMessage(context , failureMethods, true);
				} else {
					context.removeAttribute(passwordAttribute);
					authenticationService.authenticate(operationContext, username, (String) acceptedPassword);
					authenticationCompleted(context, username, request.getServiceString());
				}
			}
		} catch (Request.RequestException e) {
			authenticationFailed(operationContext, context, failureMethods);
		} catch (Throwable t){
			disconnect(
				context,
				11,
				strings[ 2 ]
			);
		} finally {
			request.setHandled();
		}
	}

	/**
	 * Rebuilds the bytes the client signed, in this order: session id, message number 50,
	 * username, service, the method name strings[0], a true flag, key algorithm and key blob. Any
	 * change in order or encoding makes every signature check fail.
	 */
	private byte[] buildSignedData(ConnectionContext context, String username, String service, byte[] keyAlgorithm, byte[] publicKey) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		SshString.writeValue(
			TransportOptions.getSessionId(context),
			outputStream
		);

		// SSH_MSG_USERAUTH_REQUEST
		SshByte.writeValue(
			50,
			outputStream
		);

		SshString.writeValue(
			username,
			strings[1],
			outputStream
		);

		SshString.writeValue(
			service,
			strings[1],
			outputStream
		);

		SshString.writeValue(
			strings[0],
			strings[1],
			outputStream);

		SshBoolean.writeValue(
			true,
			outputStream
		);

		SshString.writeValue(
			keyAlgorithm,
			outputStream
		);

		SshString.writeValue(
			publicKey,
			outputStream
		);

		return outputStream.toByteArray();
	}

	private void sendPublicKeyOk(ConnectionContext context, SshMsgUserauthRequestPublickey publickey) {
		SshMsgUserauthPkOk msgUserauthPkOk =
				new SshMsgUserauthPkOk (
						context ,
						publickey.getKeyAlgorithmString() ,
						publickey.getPublicKey()
				);

		msgUserauthPkOk.asResponse().send();
	}

	/**
	 * Returns the characters of str, with the first one XORed with '1' when there are fewer than
	 * two.
	 */
	private static char[] toCharArray(String str) {
		char[] value = str.toCharArray();
		if (value.length < 2) {
			value[0] ^= '1';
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
					mask = 85;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 63;
					break;
				default:
					mask = 49;
					break;
			}

			value[index] ^= mask;
		}

		return new String(value).intern();
	}

}
