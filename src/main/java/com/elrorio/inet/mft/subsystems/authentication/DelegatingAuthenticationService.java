/*
 * Authenticates users through a target object supplied at construction. A target that implements
 * Authentication is asked with perform(login, password), and one that implements
 * AuthenticationService is delegated to. Once started, the service listens for AuthenticationEvent
 * on its EventContext. handleRequest checks the credentials, then finds the account through an
 * AccountRequest, creating it in accountDomain when allowed. It checks that the account is enabled
 * and not expired, posts an AccountLoginEvent, verifies the client address and attaches the
 * account and its groups to the event. Failures become Request.RequestException with messages from
 * the string table.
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
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.LoginDeniedException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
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

public class DelegatingAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {

    /**
     * Typed as Object because the type is checked on each call to authenticate, against
     * Authentication first and then AuthenticationService.
     */
    private final Object target;
    private final String accountDomain;
    private final Logger logger;
    /**
     * The logger name and every message are taken from this table by index. Each entry goes
     * through toXorChars and then decodeString while the class is initialised.
     */
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    /**
     * target must be non-null. A null accountDomain turns off automatic account creation.
     */
    public DelegatingAuthenticationService(Object target, String accountDomain) {
        Assert.notNull(target);
        this.target = target;
        this.accountDomain = accountDomain;

        logger = Logger.getLogger(strings[15]);

        logConfigured();
    }

    /**
     * The Authentication check comes first, so a target that implements both interfaces is always
     * asked through perform.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        if (!(target instanceof Authentication)) {
            if (target instanceof AuthenticationService) {
                ((AuthenticationService) target).authenticate(credentials);

                if (CustomAuthenticationService.instanceCount == 0) {
                    return;
                }
            }

            // Targets of any other type reach this line, and the message names the target's class.
            throw new AuthenticationException(strings[2] + target.getClass().getName());
        } else {
            // perform answers with a boolean, so false becomes InvalidCredentialsException here.
            // An exception thrown by perform passes on unchanged.
            boolean authenticated = ((Authentication) target).perform(credentials.getLogin(), credentials.getPassword());
            if (!authenticated) {
                throw new InvalidCredentialsException();
            }
        }
    }

    public boolean handleRequest(AuthenticationEvent event, EventContext context) throws Request.RequestException {
        int instanceCountSnapshot = CustomAuthenticationService.instanceCount;

        try {
            String login = event.getLogin();
            String password = event.getPassword();
            String address = event.getAddress();

            // Authentication runs before the account lookup, so a wrong password never leads to an
            // account being created. The credentials carry the service's own context name, not
            // that of the context parameter.
            authenticate(new Credentials(login, password, address, this.context.getName()));

            // For example, if the event allows creation but accountDomain is null, autoCreate is
            // false and an unknown login ends in the catch-all branch.
            Account account = findOrCreateAccount(login, password, event.isAccountCreationAllowed() && accountDomain != null);

            checkAccountUsable(account);

            // The login event is posted only after the usability check passes, but before the
            // address check.
            recordAccess(account, password);

            // When StringTools.isValidString rejects the address, null is passed. Otherwise a
            // failed name lookup falls to the catch-all branch.
            account.verifyAddress(StringTools.isValidString(address) ? InetAddress.getByName(address) : null);

            event.setAccount(account, resolveGroups(account));
        } catch (AuthenticationException e) {
            throw new Request.RequestException(event, strings[7]);
        } catch (LoginRefusedException e) {
            throw new Request.RequestException(event, strings[9]);
        } catch (LoginRestrictedException e) {
            throw new Request.RequestException(event, strings[8]);
        } catch (LoginDeniedException e) {
            throw new Request.RequestException(event, strings[6]);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(event, e.getMessage());
        }

        if (instanceCountSnapshot != 0) {
            AbstractEvent.breakRequested++;
        }

        return true;
    }

    @Override
    public String toString() {
        int instanceCountSnapshot = CustomAuthenticationService.instanceCount;
        String result = strings[5] + target + strings[3] + accountDomain + '\'' + strings[4] + super.toString();
        if (AbstractEvent.breakRequested != 0) {
            CustomAuthenticationService.instanceCount = instanceCountSnapshot + 1;
        }
        return result;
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
     * An existing account is returned as it is. A new one gets its home path from
     * RegexFunctions.homePath with the context name and the login, and is announced with an
     * AccountSaveEvent before it is returned.
     */
    private Account findOrCreateAccount(String login, String password, boolean autoCreate) throws Exception {
        Account account = context.post(new AccountRequest(login)).getAccount();
        if (account != null) {
            return account;
        }
        if (autoCreate) {
            account = context.post(new DomainLookupRequest(accountDomain)).getDomain()
                    .createAccount(login, password, RegexFunctions.homePath(context.getName(), login));
            new AccountSaveEvent(context, account).fire();

            return account;
        }
        throw new Exception(String.format(strings[13], login));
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
     * A GroupRequest is posted for each group id. Null results are skipped, and the rest keep the
     * order of account.getGroups().
     */
    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        int instanceCountSnapshot = CustomAuthenticationService.instanceCount;
        List<Group> groups = CollectionTools.newLinkedList();
        for (String groupId : account.getGroups()) {
            Group group = context.post(new GroupRequest(groupId)).getGroup();
            if (group != null) {
                groups.add(group);
            }

            if (instanceCountSnapshot != 0) {
                break;
            }
        }

        return groups;
    }

    private void logConfigured() {
        // The configuration message is logged at CONFIG level, so it is hidden under a default
        // INFO threshold.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[12]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[11], context.getName()));
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[14]);
        }
    }

    /**
     * The exception is passed to the logger, so the stack trace is kept in the warning.
     */
    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }
    /**
     * toCharArray gives a new array, which decodeString then overwrites in place.
     */
    private static char[] toXorChars(String euStringXor) {
        char[] hexChars = euStringXor.toCharArray();
        // single-character strings get an extra xor
        if (hexChars.length < 2) {
            hexChars[0] ^= 0x5a;
        }
        return hexChars;
    }

    /**
     * Positions 0, 5, 10 and so on share the first key, and the cycle repeats every five
     * characters.
     */
    private static String decodeString(char[] euStringHex) {
        char[] euStringChars = euStringHex;
        for (int i = 0; i < euStringChars.length; i++) {
            char x = euStringChars[i];
            // xor each character with a key chosen by its position
            switch (i % 5) {
                case 0:
                    x ^= 103;
                    break;
                case 1:
                    x ^= 32;
                    break;
                case 2:
                    x ^= 34;
                    break;
                case 3:
                    x ^= 88;
                    break;
                default:
                    x ^= 90;
                    break;
            }
            euStringChars[i] = x;
        }
        // Interning lets equal decoded texts share one String instance.
        return new String(euStringChars).intern();
    }
}
