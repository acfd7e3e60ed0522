/*
 * Authenticates users against the host's PAM stack and maps a successful login onto an application
 * Account. Once started, it listens for AuthenticationEvent on its context. handleRequest checks
 * the password via PAM, finds the account or creates it from the configured template, and checks
 * that it is enabled, unexpired and allowed from the caller's address. It then hands the account
 * and its resolved groups back on the event. Several methods read or bump two static counters
 * shared with other classes: PamAuthenticationServiceDescriptor.tamperCounter and
 * AbstractEvent.breakRequested.
 */
package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.RequestFailure;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.FileSystemCreationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {

    /**
     * Account template name. When it is null, handleRequest never creates missing accounts.
     */
    private final String domain;
    private final Pam pam;
    private final Logger logger;

    /**
     * The domain argument is the descriptor's account template name.
     */
    public PamAuthenticationService(String domain, boolean debugEnabled) {
        super();
        int counter = PamAuthenticationServiceDescriptor.tamperCounter;
        this.domain = domain;
        this.pam = new Pam();
        // The Pam logger is one named logger per JVM, so the last service constructed decides its
        // level for every instance.
        setLogLevel(debugEnabled);
        // messages is declared below, but being static it is filled at class load, before any
        // constructor runs.
        this.logger = Logger.getLogger(messages[3]);
        logStartup();
        // Uses the counter value read at entry, so the write stores that value plus one.
        if (AbstractEvent.breakRequested != 0) {
            counter++;
            PamAuthenticationServiceDescriptor.tamperCounter = counter;
        }
    }

    /**
     * A false result from PAM becomes InvalidCredentialsException. AuthenticationExceptions are
     * rethrown unchanged so their type survives, and any other exception is wrapped in an
     * AuthenticationException.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            if (!pam.authenticateSuccessful(credentials.getLogin(), credentials.getPassword())) {
                throw new InvalidCredentialsException();
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    /**
     * Steps run in a fixed order and the first failure aborts the rest. For example, the password
     * request is already posted when the address check then rejects the caller.
     */
    public boolean handleRequest(AuthenticationEvent event, EventContext requestContext) throws Request.RequestException {
        // Read before the work starts. If it is nonzero and the whole login succeeds,
        // breakRequested is incremented afterwards.
        int counter = PamAuthenticationServiceDescriptor.tamperCounter;
        try {
            String username = event.getUsername();
            String password = event.getPassword();
            String ip = event.getHost();
            authenticate(new Credentials(username, password, ip, context.getName()));
            // Creating an account needs both the event's consent and a configured template.
            Account account = findOrCreateAccount(username, password, event.isCreateAccount() && domain != null);
            validateAccount(account);
            postAccountEvent(account, password);
            account.verifyAddress(InetAddress.getByName(ip));
            event.setAccount(account, resolveGroups(account));
        } catch (AuthenticationException e) {
            // The cause is dropped here; only a fixed message travels with the request exception.
            throw new Request.RequestException(event, messages[11]);
        } catch (AccessDeniedException e) {
            throw new Request.RequestException(event, messages[8]);
        } catch (RequestFailure e) {
            throw new Request.RequestException(event, messages[9]);
        } catch (FileSystemCreationException e) {
            throw new Request.RequestException(event, messages[10]);
        } catch (Exception e) {
            // Plain Exceptions from validateAccount and findOrCreateAccount end up here. For an
            // unknown user with creation off, the message is messages[6] formatted with the
            // username.
            logException(e);
            throw new Request.RequestException(event, e.getMessage());
        }
        if (counter != 0) {
            AbstractEvent.breakRequested++;
        }
        return true;
    }

    @Override
    public String toString() {
        // Combines the configured template name and the Pam instance with fixed text; logStarting
        // logs it at CONFIG level.
        return messages[5] + domain + '\'' +
                messages[4] + pam +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        // Listening begins only when the service starts, and actualStop detaches first before
        // logging.
        registerListener();
    }

    @Override
    protected void actualStop() {
        unregisterListener();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        // Disposal only logs; the listener is already removed in actualStop.
        logDisposed();
    }

    protected void registerListener() {
        context.attach(this, AuthenticationEvent.class);
    }

    protected void unregisterListener() {
        context.detach(this, AuthenticationEvent.class);
    }

    private void setLogLevel(boolean debugEnabled) {
        Logger.getLogger(Pam.class.getName()).setLevel(debugEnabled ? Level.FINE : Level.WARNING);
    }

    private void validateAccount(Account account) throws Exception {
        // A disabled account and an expired account both fail with messages[13].
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(messages[13]);
        }
    }

    private void postAccountEvent(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    /**
     * Example: with groups a, b and c and the counter at zero, the result holds every group the
     * GroupRequests resolve, in order. With a nonzero counter, only a is looked up. Names that
     * resolve to null are skipped.
     */
    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        int counter = PamAuthenticationServiceDescriptor.tamperCounter;
        Collection<Group> groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = context.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                groups.add(group);
            }
            if (counter != 0) {
                break;
            }
        }
        return groups;
    }

    /**
     * Looks the user up first. Only when the user is missing and creation is allowed does it fetch
     * the template, create the account with a home path derived from the context name and
     * username, and fire an AccountSaveEvent for it.
     */
    private Account findOrCreateAccount(String username, String password, boolean createAccount) throws Exception {
        Account account = context.post(new AccountRequest(username)).getAccount();
        if (account != null) {
            return account;
        }
        if (createAccount) {
            Account createdAccount = context.post(new AccountTemplateRequest(domain)).getAccountTemplate()
                    .createAccount(username, password, RegexFunctions.homePath(context.getName(), username));
            new AccountSaveEvent(this.context, createdAccount).fire();
            return createdAccount;
        }
        throw new Exception(String.format(messages[6], username));
    }

    private void logStartup() {
        // The isLoggable checks in these helpers skip the String.format and toString work when the
        // level is off.
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[7]);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[12]);
        }
    }

    private void logException(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[1], e);
        }
    }

    // Restores the obfuscated string constants.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by index modulo 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Has fourteen entries, and each index from 0 to 13 is used by the methods above.
     */
    private static final String[] messages = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
}
