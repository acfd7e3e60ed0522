/*
 * Authenticates accounts in two ways: through direct calls with Credentials, or as a listener for
 * AuthenticationEvent requests on the service's EventContext. Both paths fetch the Account by
 * posting an AccountRequest for the login. They reject a missing account, a failed password
 * comparison, and an expired or disabled account, and then check the client address against the
 * account. The event path also posts an AccountPasswordRequest, resolves the account's groups
 * through GroupRequest posts and stores the account and groups on the event. The listener is
 * attached in actualStart and detached in actualStop, so events are handled only between those
 * calls.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AccessDeniedRequestException;
import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AuthenticationFailure;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.RequestFailure;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {

    /**
     * The logger name comes from the messages table; messages is static, so it is filled before
     * this instance field is initialized.
     */
    private final Logger logger = Logger.getLogger(messages[10]);
    private static final String[] messages = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

    public AccountAuthenticationService() {
        logCreated();
    }

    /**
     * A missing account, a password mismatch and an expired or disabled account all throw the same
     * InvalidCredentialsException, so callers cannot tell which check failed.
     * AuthenticationExceptions are rethrown unchanged; any other failure is wrapped in a new
     * AuthenticationException, such as UnknownHostException from resolving the IP or
     * NullPointerException from a null password when an account was found.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        boolean saveLoopValue = AuthenticationFlags.loopFlag;
        try {
            Account account = context.post(new AccountRequest(credentials.getLogin())).getAccount();
            // The address is resolved before the account checks, so an unresolvable IP fails the
            // call even when the credentials are wrong; an IP string that isValidString rejects
            // skips the address check at the end.
            InetAddress clientAddress = StringTools.isValidString(credentials.getClientIp()) ? InetAddress.getByName(credentials.getClientIp()) : null;
            if (account == null || !account.password().equals(credentials.getPassword().toCharArray())) {
                throw new InvalidCredentialsException();
            }
            if (account.isExpired() || !account.isEnabled()) {
                throw new InvalidCredentialsException();
            }
            if (clientAddress != null) {
                account.verifyAddress(clientAddress);
            }
        }
        catch (AuthenticationException ax) {
            throw ax;
        }
        catch (Exception ex) {
            throw new AuthenticationException(ex);
        }
        if (AbstractEvent.flowState != 0) {
            AuthenticationFlags.loopFlag = !saveLoopValue;
        }
    }

    /**
     * Order matters: checkAccount runs first, so the AccountPasswordRequest is posted only for an
     * account that passed. The address check comes after that post, so a login from a denied
     * address is still recorded. Lookups go through this.context, the service's own context, not
     * the context argument.
     */
    public boolean handleRequest(AuthenticationEvent event, EventContext context) throws Request.RequestException {
        boolean saveLoopValue = AuthenticationFlags.loopFlag;
        try {
            String login = event.getLogin();
            String password = event.getPassword();
            String clientIp = event.getClientIp();

            Account account = this.context.post(new AccountRequest(login)).getAccount();
            checkAccount(account, password);
            recordLogin(account, password);
            verifyClientAddress(account, clientIp);

            Collection<Group> groups = resolveGroups(account);
            event.setAccount(account, groups);
        }
        catch (AuthenticationFailure ex) {
            // Each typed failure maps to a fixed text from the messages table and drops the
            // original message; checkAccount throws plain Exception, so its messages skip these
            // branches and reach the last catch, which keeps them.
            throw new Request.RequestException(event, messages[8]);
        }
        catch (RequestFailure ex) {
            throw new Request.RequestException(event, messages[7]);
        }
        catch (SubsystemException ex) {
            throw new Request.RequestException(event, messages[6]);
        }
        catch (IPAccessVerifier.AccessDeniedException ex) {
            // Access denials keep their own message and get the dedicated
            // AccessDeniedRequestException type, so callers can tell them apart from other
            // failures.
            throw new AccessDeniedRequestException(event, ex.getMessage());
        }
        catch (Exception ex) {
            throw new Request.RequestException(event, ex.getMessage());
        }
        if (saveLoopValue) {
            int state = AbstractEvent.flowState;
            state++;
            AbstractEvent.flowState = state;
        }
        return true;
    }

    @Override
    public String toString() {
        return messages[4];
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListener() {
        context.attach(this, AuthenticationEvent.class);
    }

    protected void detachListener() {
        context.detach(this, AuthenticationEvent.class);
    }

    /**
     * Checks run in a fixed order, so an account that is both expired and disabled reports the
     * expired message.
     */
    private void checkAccount(Account account, String password) throws Exception {
        if (account == null || !account.password().equals(password.toCharArray())) {
            throw new Exception(messages[0]);
        }
        if (account.isExpired()) {
            throw new Exception(messages[2]);
        }
        if (!account.isEnabled()) {
            throw new Exception(messages[1]);
        }
    }

    /**
     * Posts the supplied password for the account through the context; the response is ignored.
     */
    private void recordLogin(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    /**
     * Unlike authenticate, this passes null to verifyAddress when the client IP string is not
     * valid, leaving that case to the Account.
     */
    private void verifyClientAddress(Account account, String clientIp) throws Exception {
        account.verifyAddress(StringTools.isValidString(clientIp) ? InetAddress.getByName(clientIp) : null);
    }

    /**
     * Keeps the order of account.getGroups() and skips names whose GroupRequest returns no group,
     * so the result may be shorter than the name list or empty; while the loop flag is set, only
     * the first name is looked up.
     */
    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        boolean saveLoopValue = AuthenticationFlags.loopFlag;
        List groups = CollectionTools.newLinkedList();
        for (String name : account.getGroups()) {
            Group group = context.post(new GroupRequest(name)).getGroup();
            if (group != null) {
                groups.add(group);
            }
            if (saveLoopValue) {
                break;
            }
        }
        return groups;
    }

    private void logCreated() {
        // The isLoggable guards skip building the message, including the String.format calls, when
        // the level is off.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[11]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[9], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    // XOR-decodes an entry of the message table
    private static String decodeString(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                src[i] ^= 0x78;
                continue;
                case 1:
                src[i] ^= 0x41;
                continue;
                case 2:
                src[i] ^= 0x4e;
                continue;
                case 3:
                src[i] ^= 0x9;
                continue;
                case 4:
                src[i] ^= 0x76;
                continue;
            }
        }
        return new String(src).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] result = src.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x76;
        }
        return result;
    }
}
