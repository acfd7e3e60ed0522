/*
 * Authenticates users against a Windows domain controller by opening an NTLM SMB session to a
 * configured host, then maps the login onto a local account. Once started, it listens for
 * AuthenticationEvent on its event context. handleRequest checks credentials, finds the account or
 * creates one from a template, rejects disabled or expired accounts, posts the password, checks
 * the client address, and attaches the account and its groups to the event. Each failure becomes a
 * Request.RequestException with a message chosen by exception type. Lifecycle hooks attach and
 * detach the listener and log each stage.
 */
package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.AuthenticationEventHandler;
import com.elrorio.inet.mft.AccountSaveEvent;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AccountTemplateRequest;
import com.elrorio.inet.mft.DeniedException;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.RequestFailedException;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService extends AbstractService<EventContext> implements AuthenticationService, AuthenticationEventHandler {
    private final String host;
    private final String windowsDomain;
    /**
     * May be null; a null template turns off account creation even when the event allows it.
     */
    private final String accountTemplate;
    private final Logger logger;
    // Obfuscated strings, decoded when the class loads.
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * Host and domain are asserted to be valid strings and the template is left unchecked. The
     * logger is created before logCreated, which uses it.
     */
    public NtlmAuthenticationService(String host, String windowsDomain, String accountTemplate) {
        Assert.isValidString(host);
        this.host = host;
        Assert.isValidString(windowsDomain);
        this.windowsDomain = windowsDomain;
        this.accountTemplate = accountTemplate;
        logger = Logger.getLogger(strings[15]);
        logCreated();
    }

    /**
     * Resolves the host and logs on with the domain, login and password. Any failure, including an
     * unknown host, becomes an InvalidCredentialsException, so the cause is not kept.
     */
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            UniAddress address = UniAddress.getByName(host);
            SmbSession.logon(address, new NtlmPasswordAuthentication(windowsDomain, credentials.getLogin(), credentials.getPassword()));
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    /**
     * The steps run in order, and each one needs the account or the check before it. Exceptions
     * that are not matched earlier reach the final catch, which logs at FINE and passes their
     * message through. That includes the plain Exceptions thrown when an account is missing or
     * disabled, and a failed client-address lookup.
     */
    public boolean handleRequest(AuthenticationEvent event, EventContext eventContext)
    throws Request.RequestException {
        boolean flag = NtlmServiceDescriptor.sessionFlag;

        try {
            String user = event.getUser();
            String password = event.getPassword();
            String clientAddress = event.getClientAddress();
            authenticate(new Credentials(user, password, clientAddress, context.getName()));
            // Creation needs both the event's permission and a configured template.
            Account account = findOrCreateAccount(user, password, event.isAccountCreationAllowed() && accountTemplate != null);
            checkAccountEnabled(account);
            // The password is posted only after the account passes the enabled check.
            postAccountEvent(account, password);
            account.verifyAddress(InetAddress.getByName(clientAddress));
            // Reached only when every step above succeeded.
            event.setAccount(account, resolveGroups(account));
        } catch (AuthenticationException e) {
            throw new Request.RequestException(event, strings[12]);
        } catch (DeniedException e) {
            throw new Request.RequestException(event, strings[10]);
        } catch (RequestFailedException e) {
            throw new Request.RequestException(event, strings[11]);
        } catch (SubsystemException e) {
            throw new Request.RequestException(event, strings[9]);
        } catch (Exception e) {
            logFailure(e);
            throw new Request.RequestException(event, e.getMessage());
        }

        if (flag) {
            int counter = AbstractEvent.breakRequested;
            ++counter;
            AbstractEvent.breakRequested = counter;
        }

        // Returns true on every normal exit; each failure leaves by an exception.
        return true;
    }

    @Override
    public String toString() {
        boolean flag = NtlmServiceDescriptor.sessionFlag;
        // The text holds the host, domain and template, each closed by a quote, and then the base
        // description. logStarted logs it at CONFIG.
        String result = strings[5] +
                host + '\'' + strings[2] +
                windowsDomain + '\'' + strings[4] +
                accountTemplate + '\'' + strings[3] +
                super.toString();
        if (AbstractEvent.breakRequested != 0) {
            NtlmServiceDescriptor.sessionFlag = !flag;
        }

        return result;
    }

    /**
     * Logs first and then attaches, so events can reach handleRequest only after the start
     * message.
     */
    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachListeners();
    }

    /**
     * Detaches before logging, so no further events reach handleRequest once stopping starts.
     */
    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    /**
     * Protected so subclasses can register for other events; it must stay paired with
     * detachListeners.
     */
    protected void attachListeners() {
        context.attach(this, AuthenticationEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, AuthenticationEvent.class);
    }

    /**
     * An account must be enabled and not expired. A plain Exception is thrown, so handleRequest
     * reports it through its generic catch.
     */
    private void checkAccountEnabled(Account account) throws Exception {
        if (!account.isEnabled() || account.isExpired()) {
            throw new Exception(strings[8]);
        }
    }

    private void postAccountEvent(Account account, String password) throws Request.RequestException {
        context.post(new AccountPasswordRequest(account, password));
    }

    /**
     * Looks up each group name the account lists. Names that yield no group are skipped, and the
     * linked list keeps the account's order.
     */
    private Collection<Group> resolveGroups(Account account) throws Request.RequestException {
        boolean flag = NtlmServiceDescriptor.sessionFlag;
        List groups = CollectionTools.newLinkedList();

        for (String groupName : account.getGroups()) {
            Group group = context.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                groups.add(group);
            }

            if (flag) {
                break;
            }
        }

        return groups;
    }

    /**
     * Returns an existing account unchanged. With no account and creation off, it throws with the
     * user name in the message. Otherwise it builds the account from the template, using the
     * password and a home path from the context name and user. It fires a save event before
     * returning the new account.
     */
    private Account findOrCreateAccount(String user, String password, boolean autoCreate) throws Exception {
        Account account = context.post(new AccountRequest(user)).getAccount();
        if (account != null) {
            return account;
        } else if (!autoCreate) {
            throw new Exception(String.format(strings[14], user));
        } else {
            Account createdAccount = context.post(new AccountTemplateRequest(accountTemplate)).getAccountTemplate()
                    .createAccount(user, password, RegexFunctions.homePath(context.getName(), user));
            new AccountSaveEvent(context, createdAccount).fire();
            return createdAccount;
        }
    }

    /**
     * Every log helper checks isLoggable before it formats, so a disabled level costs no string
     * building.
     */
    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }

    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }

    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], context.getName()));
        }

    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }

    }

    /**
     * The exception is passed to the logger, so its stack trace is kept at FINE.
     */
    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0], e);
        }

    }

    /**
     * When the array has fewer than two chars, its first char is XORed with an extra key before
     * decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys chosen by its index modulo 5, so index 9 uses the
     * default key. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
