/*
 * Runs the server side of SSH user authentication. It registers the user-auth message assemblers
 * on a connection and routes none, password, public-key and unknown-method requests to this one
 * handler object. It also keeps a table of named services that may be started once a user is
 * accepted. On success the named service is bound to the same connection and then a success
 * message is sent; if the name is not in the table, the connection is dropped. A failure is
 * counted on the operation context before a failure message lists the methods still allowed, and a
 * banner goes out once per connection, tracked by a connection attribute.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthBannerAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestNoneAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPasswordAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPublickeyAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestResponseAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Authenticator;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Request;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so a concrete subclass supplies the rest of the handler; the protected helpers below
 * turn an outcome into the matching protocol messages.
 */
public abstract class ServerAuthenticationService extends AbstractService implements Bindable, SshMsgUserauthRequest.Handler {

    /**
     * Connection attribute key that marks the banner as sent; only whether it is present is
     * checked, never its value.
     */
    protected static final String BANNER_SENT_KEY = decodeString(toCharArray(""));

    /**
     * Shared by every instance; the three request sub-assemblers line up with the three concrete
     * method request types bound in bindSessionEvents, the fourth being the unknown-method type.
     */
    protected static final SshMsgAssembler[] ASSEMBLERS = {
            new SshMsgUserauthBannerAssembler(),
            new SshMsgUserauthFailureAssembler(),
            new SshMsgUserauthRequestAssembler(new SshMsgUserauthRequestSubAssembler[] {
                    new SshMsgUserauthRequestNoneAssembler(),
                    new SshMsgUserauthRequestPasswordAssembler(),
                    new SshMsgUserauthRequestPublickeyAssembler()
            }),
            new SshMsgUserauthRequestResponseAssembler(),
            new SshMsgUserauthSuccessAssembler()
    };

    /**
     * Index 0 is the language tag sent with the banner, and index 1 is the disconnect description
     * used when the requested service is not registered.
     */
    private static final String[] decodedStrings = {
        decodeString(toCharArray("")), // 0
        decodeString(toCharArray("")) // 1
    };

    protected final Authenticator authenticationService;
    protected final String banner;
    protected final Map services;

    /**
     * A null authenticator fails the assertion; banner is stored unchecked, and sendBannerMessage
     * is the only place it is tested.
     */
    protected ServerAuthenticationService(Authenticator authenticationService, String banner) {
        Assert.notNull(authenticationService);
        this.authenticationService = authenticationService;
        this.banner = banner;

        this.services = new HashMap();
    }

    /**
     * Both arguments are asserted non-null; binding a name that is already present replaces the
     * earlier service.
     */
    public void bindService(String serviceName, Bindable bindable) {
        Assert.notNull(serviceName);
        Assert.notNull(bindable);

        services.put(serviceName, bindable);
    }

    public void unbindService(String serviceName) {
        services.remove(serviceName);
    }

    /**
     * Returns null for a name that was never bound or has since been unbound.
     */
    public Bindable getService(String serviceName) {
        return (Bindable) services.get(serviceName);
    }

    /**
     * Builds a fresh array of the registered names in HashMap iteration order, so callers must not
     * rely on the order; an empty table gives a zero-length array.
     */
    public String[] getServices() {
        Collection collection = services.keySet();
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    /**
     * Always reports true; the assemblers are bound before the handlers so that incoming packets
     * can be parsed into the request types this instance is bound to.
     */
    public boolean bind(ConnectionContext netContext) {
        bindMessageAssemblers(netContext, ASSEMBLERS);
        bindSessionEvents(netContext);

        return true;
    }

    /**
     * Binds each concrete request class to the same handler object, so every method's message
     * arrives at this instance.
     */
    protected void bindSessionEvents(ConnectionContext netContext) {
        netContext.bind(SshMsgUserauthRequestNone.class, this);
        netContext.bind(SshMsgUserauthRequestPassword.class, this);
        netContext.bind(SshMsgUserauthRequestPublickey.class, this);
        netContext.bind(SshMsgUserauthRequestUnknown.class, this);
    }

    protected void authenticationCompleted(ConnectionContext netContext, String userName, String serviceName) {
        // Removes this handler's request binding before the target service is bound to the
        // connection.
        netContext.unbind(SshMsgUserauthRequest.class, this);

        // The success message goes out only after startService has bound the service; an
        // unregistered name disconnects with code 7 and sends no success.
        if (startService(netContext, serviceName)) {
            sendSuccessMessage(netContext);
        } else {
            disconnect(netContext, 7, decodedStrings[1]);
        }
    }

    /**
     * registerFailure runs first, so the failure is counted even if sending the message throws;
     * partial success is always false on this path.
     */
    protected void authenticationFailed(OperationContext operationContext, ConnectionContext netContext, String[] methods) {
        operationContext.registerFailure();

        sendFailureMessage(netContext, methods, false);
    }

    /**
     * Looks the name up in the same table that bindService fills; false means nothing was bound to
     * the connection.
     */
    protected boolean startService(ConnectionContext netContext, String serviceName) {
        Bindable service = (Bindable) services.get(serviceName);
        if (service != null) {
            service.bind(netContext);

            return true;
        }

        return false;
    }

    protected void sendBannerMessage(ConnectionContext netContext) {
        // Sends only when the banner passes StringTools.isValidString and the attribute is unset;
        // the attribute is set after send, so a send that throws leaves it unset and a later call
        // tries again.
        if (StringTools.isValidString(banner) && netContext.getAttribute(BANNER_SENT_KEY) == null) {
            new SshMsgUserauthBanner(netContext, banner, decodedStrings[0]).send();

            netContext.setAttribute(BANNER_SENT_KEY, Boolean.TRUE);
        }
    }

    protected void sendFailureMessage(ConnectionContext netContext, String[] methods, boolean partialSuccess) {
        new SshMsgUserauthFailure(netContext, methods, partialSuccess).send();
    }

    protected void sendSuccessMessage(ConnectionContext netContext) {
        new SshMsgUserauthSuccess(netContext).send();
    }

    /**
     * Posts a TransferRequest with the peer's address, its port and the flag false; no result is
     * read here, and any Request.RequestException from post reaches the caller.
     */
    protected void checkConnectionStillAllowed(ConnectionContext context) throws Request.RequestException {
        Connection conn = context.getConnection();
        context.post(new TransferRequest(
                conn.getRemoteAddress(),
                conn.getRemotePort(),
                false
        ));
    }

    /**
     * A one-character literal has its first char XORed here once, in addition to the pass
     * decodeString makes over it.
     */
    private static char[] toCharArray(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 84);
        }

        return arr;
    }

    /**
     * XORs each char with one of five keys chosen by its position modulo 5, then interns the
     * result so that equal strings share one instance.
     */
    private static String decodeString(char[] arr) {
        for (int i = 0, c = arr.length; i < c; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 84;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }

        return new String(arr).intern();
    }
}
