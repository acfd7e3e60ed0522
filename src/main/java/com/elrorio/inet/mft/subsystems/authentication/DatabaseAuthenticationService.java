/*
 * Authenticates users against a database by opening a JDBC connection to jdbcUrl with the user's
 * own login and password. Once started, the service listens for AuthenticationEvent on its
 * EventContext. handleRequest checks the credentials, then finds the account through an
 * AccountRequest, creating it in accountDomain when allowed. It checks that the account is usable,
 * posts an AccountLoginEvent, verifies the client address and attaches the account and its groups
 * to the event. Failures become Request.RequestException with a message from the string table, and
 * start, stop and dispose are logged around attaching and detaching the listener.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountLoginEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.DomainLookupRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.LoginRefusedException;
import com.elrorio.inet.mft.LoginRestrictedException;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.LoginDeniedException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Its own fields are final and set in the constructor, and per-request data stays in locals of
 * handleRequest.
 */
public class DatabaseAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {

    private final String jdbcUrl;
    private final String accountDomain;
    private final Logger logger;
    /**
     * The logger name and every log and error message are taken from this table by index. Each
     * entry goes through toXorChars and then decodeString while the class is initialised.
     */
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    /**
     * jdbcUrl must pass Assert.isValidString. accountDomain may be null, which turns off automatic
     * account creation in handleRequest.
     */
    public DatabaseAuthenticationService(String jdbcUrl, String accountDomain) {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;
        this.accountDomain = accountDomain;

        logger = Logger.getLogger(strings[9]);

        logConfigured();
    }

    /**
     * The connection only proves that the database accepted the login and password, so it is
     * closed at once. Any failure becomes the same InvalidCredentialsException with the cause
     * dropped: bad credentials, an unreachable database and a driver error all look alike to the
     * caller.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            DBTools.getConnection(jdbcUrl, credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    /**
     * Authentication runs before the account lookup, so no account is created for a wrong
     * password. The usability check runs before recordAccess, so a disabled or expired account
     * never gets an AccountLoginEvent. The address check comes after it, so a login is recorded
     * even when the address is later rejected.
     */
    public boolean handleRequest(AuthenticationEvent event, EventContext context) throws Request.RequestException {
        try {
            String login = event.getLogin();
            String password = event.getPassword();
            String address = event.getAddress();

            // The credentials carry the name of the service's own context field, not the context
            // passed in with the event.
            authenticate(new Credentials(login, password, address, this.context.getName()));

            // Creation needs both conditions. For example, if the event allows creation but
            // accountDomain is null, autoCreate is false and an unknown login ends in the generic
            // exception branch.
            Account account = findOrCreateAccount(login, password, event.isAccountCreationAllowed() && accountDomain != null);

            checkAccountUsable(account);

            recordAccess(account, password);

            // When StringTools.isValidString rejects the address, null is passed. Otherwise
            // InetAddress.getByName may do a name lookup, and its UnknownHostException falls to
            // the catch-all branch.
            account.verifyAddress(StringTools.isValidString(address) ? InetAddress.getByName(address) : null);

            event.setAccount(account, resolveGroups(account));

            return true;
        } catch (AuthenticationException e) {
            throw new Request.RequestException(event, strings[6]);
        } catch (LoginRefusedException e) {
            throw new Request.RequestException(event, strings[5]);
        } catch (LoginRestrictedException e) {
            throw new Request.RequestException(event, strings[4]);
        } catch (LoginDeniedException e) {
            throw new Request.RequestException(event, strings[7]);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(event, e.getMessage());
        }
    }

    @Override
    public String toString() {
        return strings[2] + jdbcUrl + '\'' + strings[0] + accountDomain + '\'' + strings[1] + super.toString();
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

    private void checkAccountUsable(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[10]);
        }
    }

    private void recordAccess(Account account, String password) throws Request.RequestException {
        context.post(new AccountLoginEvent(account, password));
    }

    /**
     * A GroupRequest is posted for each group id. Ids that resolve to null are dropped, and the
     * rest keep the order of account.getGroups().
     */
    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        boolean instanceCountSnapshot = StatementParameter.breakAfterFirst;

        List<Group> groups = CollectionTools.newLinkedList();
        for (String groupId : account.getGroups()) {
            Group group = context.post(new GroupRequest(groupId)).getGroup();
            if (group != null) {
                groups.add(group);
            }

            if (instanceCountSnapshot) {
                break;
            }
        }

        return groups;
    }

    /**
     * An existing account is returned as it is, even when creation is allowed. A new account gets
     * its home path from RegexFunctions.homePath with the context name and the login.
     */
    private Account findOrCreateAccount(String login, String password, boolean autoCreate) throws Exception {
        Account account = context.post(new AccountRequest(login)).getAccount();
        if (account != null) {
            return account;
        }
        if (autoCreate) {
            account = context.post(new DomainLookupRequest(accountDomain)).getDomain()
                    .createAccount(login, password, RegexFunctions.homePath(context.getName(), login));
            // The new account is announced with an AccountSaveEvent before it is returned to
            // handleRequest.
            new AccountSaveEvent(context, account).fire();

            return account;
        }
        throw new Exception(String.format(strings[11], login));
    }

    private void logConfigured() {
        // The isLoggable checks skip the message lookup and the formatting when the level is off.
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], context.getName()));
        }
        // At CONFIG level, the full toString with jdbcUrl and accountDomain is also logged.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[14], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[3], e);
        }
    }
    /**
     * toCharArray gives a new array, which decodeString then overwrites in place.
     */
    private static char[] toXorChars(String euStringXor) {
        char[] hexChars = euStringXor.toCharArray();
        // single-character strings get an extra xor
        if (hexChars.length < 2) {
            hexChars[0] ^= 0x5c;
        }
        return hexChars;
    }

    /**
     * Positions 0, 5, 10 and so on share one key, positions 1, 6, 11 share the next, and so on
     * through a cycle of five.
     */
    private static String decodeString(char[] euStringHex) {
        char[] euStringChars = euStringHex;
        for (int i = 0; i < euStringChars.length; i++) {
            char x = euStringChars[i];
            // xor each character with a key chosen by its position
            switch (i % 5) {
                case 0:
                    x ^= 79;
                    break;
                case 1:
                    x ^= 76;
                    break;
                case 2:
                    x ^= 35;
                    break;
                case 3:
                    x ^= 10;
                    break;
                default:
                    x ^= 92;
                    break;
            }
            euStringChars[i] = x;
        }
        // Interning means decoded texts that are equal share one String instance.
        return new String(euStringChars).intern();
    }
}
