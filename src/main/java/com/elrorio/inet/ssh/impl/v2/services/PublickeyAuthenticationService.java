/*
 * Handles server-side SSH user-authentication requests and accepts only public-key requests.
 * handle checks that the connection may continue and sends the banner, then routes public-key
 * requests to authenticatePublicKey and answers any other request with a failure listing
 * authMethods. A public-key request is turned into a PublicKey by firing RestorePublicKeyRequest
 * to the format handlers bound on the connection, then checked with the Authenticator. After that
 * it is either acknowledged when it has no signature, or verified through VerifySignatureRequest
 * over data rebuilt by buildSignatureData.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ssh.impl.v2.common.TransportOptions;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthPkOk;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.AuthenticationException;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.event.Request;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

public class PublickeyAuthenticationService extends ServerAuthenticationService {

    /**
     * Decoded once at class load by decodeString; index 0 is passed to disconnect, index 1 fills
     * the failure list and the signed data, and index 2 accompanies each text field written in
     * buildSignatureData.
     */
    private static final String[] constants = {
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
    };

    /**
     * Sent in every failure reply; it is the same value buildSignatureData writes after the
     * service name.
     */
    private static final String[] authMethods = new String[] {
        constants[1],
    };

    public PublickeyAuthenticationService(Authenticator authenticationService, String bannerMessage) {
        super(authenticationService, bannerMessage);
    }

    @Override
    public void handle(SshMsgUserauthRequest request) {
        ConnectionContext context = request.getNetContext();
        try {
            // If this, the banner or the failure reply throws Request.RequestException, the catch
            // below disconnects instead of replying.
            checkConnectionStillAllowed(context);
            sendBannerMessage(context);

            if (request instanceof SshMsgUserauthRequestPublickey) {
                authenticatePublicKey((SshMsgUserauthRequestPublickey) request);
            } else {
                sendFailureMessage(context, PublickeyAuthenticationService.authMethods, false);
            }
        } catch (Request.RequestException e) {
            disconnect(context, 11, constants[0]);
        } finally {
            // Runs on every path, including after a disconnect, so the request is always marked
            // handled.
            request.setHandled();
        }
    }

    private void authenticatePublicKey(SshMsgUserauthRequestPublickey request) {
        ConnectionContext netContext = request.getNetContext();
        // The operation context is looked up per connection and is passed both to the
        // authenticator and to authenticationFailed.
        OperationContext operationContext = (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(netContext);
        String username = request.getUsernameString();
        String serviceString = request.getServiceString();

        try {
            // fire throws when no bound handler set a key, so an unsupported algorithm or a
            // malformed blob stops here before the authenticator is asked.
            PublicKey publicKey = new RestorePublicKeyRequest(netContext,
                request.getKeyAlgorithmString(), request.getPublicKey()).fire().getPublicKey();

            // The key is checked against the user before any signature, so a request without a
            // signature learns only whether this key would be accepted.
            authenticationService.authenticate(operationContext, username, publicKey);

            // A request with no signature only asks whether the key is acceptable; it gets an OK
            // reply, and the user stays unauthenticated until a signed request arrives.
            if (request.getSignature() == null) {
                sendPublicKeyOk(netContext, request);
            } else {
                byte[] data = buildSignatureData(
                    netContext, username, serviceString, request.getKeyAlgorithm(), request.getPublicKey());

                // throws exception if signature does not match
                new VerifySignatureRequest(netContext, data, request.getSignature(), publicKey).fire();
                authenticationCompleted(netContext, username, request.getServiceString());
            }
        } catch (AuthenticationException e) {
            // Rejection by the authenticator sends a failure reply and keeps the connection open
            // for another attempt.
            authenticationFailed(operationContext, netContext, PublickeyAuthenticationService.authMethods);
        } catch (Throwable e) {
            // Any other throwable, including a failed key restore or signature check, ends the
            // connection.
            disconnect(netContext, 11, constants[0]);
        } finally {
            request.setHandled();
        }
    }

    /**
     * Rebuilds the bytes the client signed, in this order: session id, message number, user name,
     * service, constants[1], a TRUE flag, algorithm and key blob. Changing the order or the
     * encoding of any field makes every valid signature fail.
     */
    private byte[] buildSignatureData(ConnectionContext netContext, String username, String serviceString,
                                      byte[] pubKeyAlg, byte[] pubKey) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] sessionId = TransportOptions.getSessionId(netContext);
        SshString.writeValue(sessionId, out);
        // SSH_MSG_USERAUTH_REQUEST
        SshByte.writeValue(50, out);
        SshString.writeValue(username, constants[2], out);
        SshString.writeValue(serviceString, constants[2], out);
        SshString.writeValue(constants[1], constants[2], out);
        SshBoolean.writeValue(true, out);
        // The algorithm and key blob are written exactly as received, not re-encoded from the
        // restored key, so they match the client's bytes.
        SshString.writeValue(pubKeyAlg, out);
        SshString.writeValue(pubKey, out);

        return out.toByteArray();
    }

    private void sendPublicKeyOk(ConnectionContext netContext, SshMsgUserauthRequestPublickey request) {
        new SshMsgUserauthPkOk(
            netContext, request.getKeyAlgorithmString(), request.getPublicKey()).asResponse().send();
    }

    private static char[] toCharArray(String source) {
        char[] buf = source.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 31;
        }
        return buf;
    }

    /**
     * XORs each char with a five-character key chosen by position modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] buf) {
        for(int i = 0, len = buf.length; i < len; i++) {
            buf[i] ^= (i%5==0?'n':i%5==1?'2':i%5==2?'#':i%5==3?'\u001C':'\u001F');
        }
        return (new String(buf)).intern();
    }
}
