/*
 * Authenticates users of the file-transfer transport by password or by public key, then binds the
 * account, its groups, a new session id and a per-user virtual file tree onto the
 * OperationContext. Both login paths fire a logout event for any account already bound and resolve
 * the account through the EventContext. They then load its groups, build the file tree with the
 * VirtualFileSystemFactory and run the phone, secure-connection and password-reset checks. Only
 * after all of that do they bind the session and fire a login event. Any failure fires a
 * login-failure event and is rethrown. On each connection it also binds itself for
 * AccountPasswordEvent and KeyStoreRequest, and answers key-store requests from a freshly executed
 * KeyStoreRequest.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.AuthenticationEvent;
import com.elrorio.inet.KeyStoreRequestHandler;
import com.elrorio.inet.KeyStoreRequest;
import com.elrorio.inet.mft.AccountPasswordEvent;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.AccountPhoneAuthenticationRequest;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LoginException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.SecureConnectionRequiredException;
import com.elrorio.inet.vfs.UserAuthenticator;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDataSource;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.files.Base64Codec;
import com.elrorio.util.keystore.files.OneLinePublicKeyCodec;
import com.elrorio.util.keystore.files.PemPublicKeyReader;
import com.elrorio.util.keystore.files.SshDsaPublicKeyCodec;
import com.elrorio.util.keystore.files.SshRsaPublicKeyCodec;
import com.elrorio.util.keystore.files.jce.JCEPublicKeyReader;

import java.net.InetAddress;
import java.security.PublicKey;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class AccountAuthenticator implements UserAuthenticator, TaskEventHandler, KeyStoreRequestHandler {

    /**
     * Directory in the user's file tree whose entries matchesStoredKey reads as candidate public
     * keys; its readability decides whether stored key files are consulted at all.
     */
    private static final String KEY_DIRECTORY = unpackString(unpackChars(""));
    /**
     * Shared strings: entries 0 and 1 build toString, entries 2 to 4 are the checkAccountState
     * failure messages, and entry 5 is the path prefix joined to each key file name in
     * matchesStoredKey.
     */
    private static final String[] z;
    static {
        z = new String[6];
        int E=0;
        z[E++] = unpackString(unpackChars(""));
        z[E++] = unpackString(unpackChars(""));
        z[E++] = unpackString(unpackChars(""));
        z[E++] = unpackString(unpackChars(""));
        z[E++] = unpackString(unpackChars(""));
        z[E++] = unpackString(unpackChars(""));
    }

    /**
     * Candidate formats passed to DataTools.read when parsing a stored key file: PEM-wrapped JCE
     * readers, plain JCE readers, Base64 SSH RSA and DSA codecs, and one-line SSH RSA and DSA
     * codecs.
     */
    private static final DataReader[] KEY_READERS = new DataReader[] {
            new PemPublicKeyReader(new JCEPublicKeyReader(unpackString(unpackChars("")), null)),
            new PemPublicKeyReader(new JCEPublicKeyReader(unpackString(unpackChars("")), null)),
            new JCEPublicKeyReader(unpackString(unpackChars("")), null),
            new JCEPublicKeyReader(unpackString(unpackChars("")), null),
            new Base64Codec<PublicKey>(new SshRsaPublicKeyCodec(null)),
            new Base64Codec<PublicKey>(new SshDsaPublicKeyCodec(null)),
            new OneLinePublicKeyCodec(new SshRsaPublicKeyCodec(null)),
            new OneLinePublicKeyCodec(new SshDsaPublicKeyCodec(null))
    };

    private final EventContext eventContext;
    private final VirtualFileSystemFactory subsystemFactory;

    /**
     * Both collaborators are asserted non-null, so a half-built authenticator cannot reach the
     * login paths.
     */
    public AccountAuthenticator(EventContext eventContext, VirtualFileSystemFactory subsystemFactory) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(subsystemFactory);
        this.subsystemFactory = subsystemFactory;
    }

    /**
     * bindSession runs only after every check passes, so if any step throws, the context's session
     * id, account, groups and file system are not replaced by the new login.
     */
    public void authenticate(OperationContext operationContext, String userName, String password)
            throws AuthenticationFailedException, LoginException
    {
        boolean F = TransportFileSystem.continueDispatch;
        try {
            // If the context still carries an account from an earlier login on this connection,
            // listeners get a logout for it before the new attempt starts.
            fireLogoutEvent(operationContext);

            // The credentials and the remote host go out as an AuthenticationEvent; the account is
            // read back from the posted event.
            Account account =
                    eventContext
                            .post(new AuthenticationEvent(userName, password, operationContext.remoteAddress.getHost()))
                            .getAccount();
            Collection<Group> groups = loadGroups(account);
            String sessionId = newSessionId();
            // The file tree is built before the policy checks, so the factory runs even for a
            // login that a later check then rejects.
            VirtualFileTree vfs = createUserVfs(account, password, groups, sessionId);
            checkPhoneAuthentication(account);
            checkSecuredAccess(operationContext, account);
            checkPasswordResetRequired(account);
            bindSession(operationContext, sessionId, account, groups, vfs);
            fireLoginEvent(operationContext);
        } catch (Request.RequestException e) {
            fireLoginFailureEvent(operationContext, userName, e);
            throw new AuthenticationFailedException();
        } catch (Exception e) {
            fireLoginFailureEvent(operationContext, userName, e);
            throw LoginException.wrap(e);
        }
        if (AbstractEvent.breakRequested!=0) {
            TransportFileSystem.continueDispatch = !F;
        }
    }

    /**
     * Unlike the password path, the account is fetched by name alone, so existence, expiry,
     * enabled state and client address are checked explicitly here before any key comparison.
     */
    public void authenticateWithKey(OperationContext operationContext, String userName, PublicKey publicKey)
            throws AuthenticationFailedException, SecureConnectionRequiredException, LoginException
    {
        boolean F = TransportFileSystem.continueDispatch;
        try {
            fireLogoutEvent(operationContext);

            Account account = eventContext.post(new AccountRequest(userName)).getAccount();
            checkAccountState(account, userName);
            verifyClientAddress(operationContext, account);

            Collection<Group> groups = loadGroups(account);
            String sessionId = newSessionId();
            VirtualFileTree vfs = createUserVfs(account, "", groups, sessionId);
            // The key check needs the user's file tree because matchesStoredKey reads key files
            // from it. The account's bound key aliases narrow the key-store comparison.
            verifyPublicKey(publicKey, account.getBindedKeys(), vfs);
            checkPhoneAuthentication(account);
            checkSecuredAccess(operationContext, account);
            checkPasswordResetRequired(account);
            bindSession(operationContext, sessionId, account, groups, vfs);
            fireLoginEvent(operationContext);
        } catch (Exception e) {
            fireLoginFailureEvent(operationContext, userName, e);
            throw LoginException.wrap(e);
        }
        if (F) {
            AbstractEvent.breakRequested++;
        }
    }

    /**
     * A null context is ignored, and fireLogoutEvent adds a second guard, so logging out a context
     * that never authenticated fires nothing.
     */
    public void logout(OperationContext context) {
        if (context != null) {
            fireLogoutEvent(context);
        }
    }

    /**
     * Registers this instance on the new connection's context, so password events and key-store
     * requests for that connection are routed here.
     */
    public void handle(HandlerEvent event) {
        ConnectionContext connectionContext = event.getContext();
        connectionContext.bind(AccountPasswordEvent.class, this);
        connectionContext.bind(KeyStoreRequest.class, this);
    }

    /**
     * Executes a separate KeyStoreRequest against the shared event context and copies its keys and
     * key store into the caller's request.
     */
    public void provideKeys(KeyStoreRequest keys) {
        KeyStoreRequest keyStore = new KeyStoreRequest(eventContext).execute();
        keys.setKeys(keyStore.getKeys(), keyStore.getKeyStore());
    }

    public String toString() {
        return z[1] + eventContext + z[0] + subsystemFactory + '}';
    }

    ////////////////PRIVATE//////////////////////////////////////////////
    private void checkPhoneAuthentication(Account account) throws Exception {
        // Only accounts flagged for phone authentication post the request. A handler that rejects
        // it with RequestException turns into AuthenticationFailedException, so both login paths
        // report it like a bad credential.
        try {
            if (account.isUsePhoneAuthentication()) {
                eventContext.post(new AccountPhoneAuthenticationRequest(account));
            }
        } catch (Request.RequestException e) {
            throw new AuthenticationFailedException();
        }
    }

    private void bindSession(OperationContext context, String sessionId, Account account, Collection<Group> groups,
                             VirtualFileTree vfs)
    {
        // All four fields are set before activate(), so the context is activated only once it
        // fully describes the new session.
        context.sessionId = sessionId;
        context.account = account;
        context.groups = groups;
        context.fileSystem = vfs;
        context.activate();
    }

    private String newSessionId() {
        // Each login gets a new random UUID string, so re-authenticating on the same connection
        // produces a different session id.
        return UUID.randomUUID().toString().replace("", "");
    }

    private void checkSecuredAccess(OperationContext context, Account account) throws Exception {
        // A secured account is refused on a connection whose context is not marked secure,
        // whatever the credentials.
        if (account.isSecured() && !context.secure) {
            throw new SecureConnectionRequiredException();
        }
    }

    private void checkPasswordResetRequired(Account account) throws LoginException {
        // A reset demand blocks login only for an account that has logged in before. For example,
        // a new account with the reset flag and no last login date passes, while the same account
        // with a recorded last login is refused.
        if (account.isPasswordResetRequired() && account.getLastLoginDate() != null) {
            throw new PasswordResetRequiredException();
        }
    }

    private void verifyPublicKey(PublicKey publicKey, String[] aliases, VirtualFileTree vfs) throws Exception {
        // Stored key files are tried first; the key store is consulted only when no file matches,
        // and failing both yields AuthenticationFailedException.
        if (!matchesStoredKey(publicKey, vfs) && !matchesKeyStore(publicKey, aliases)) {
            throw new AuthenticationFailedException();
        }
    }

    private void checkAccountState(Account account, String userName) throws Exception {
        // Checked in order: unknown user (message formatted with the user name), then expired,
        // then disabled; the first failing check decides the message.
        if (account == null) {
            throw new Exception(String.format(z[3], userName));
        }
        if (account.isExpired()) {
            throw new Exception(z[2]);
        }
        if (!account.isEnabled()) {
            throw new Exception(z[4]);
        }
    }

    private void verifyClientAddress(OperationContext context, Account account) throws Exception {
        // The remote host string is resolved with InetAddress.getByName, which may perform a name
        // lookup; the account decides whether that address is allowed.
        account.verifyAddress(InetAddress.getByName(context.remoteAddress.getHost()));
    }

    private boolean matchesStoredKey(PublicKey publicKey, VirtualFileTree vfs) throws Exception {
        boolean F = TransportFileSystem.continueDispatch;
        // An unreadable key directory counts as no match, which leaves the key store as the only
        // way to succeed.
        if (!vfs.getFile(KEY_DIRECTORY).isReadable()) {
            return false;
        }
        for (FileInfo keyFileInfo : vfs.listDirectory(KEY_DIRECTORY)) {
            // The current and parent directory entries are skipped because they are not key files.
            if (PathUtils.currentDir().equals(keyFileInfo.getName())
                    || PathUtils.parentDirName().equals(keyFileInfo.getName()))
            {
                continue;
            }
            // readPublicKey yields null for a file it cannot parse, and publicKey.equals(null) is
            // false, so a malformed key file is skipped rather than aborting the login.
            PublicKey storedKey = readPublicKey(vfs.getFile(z[5] + keyFileInfo.getName()));
            if (publicKey.equals(storedKey)) {
                return true;
            }
            if (F) break;
        }
        return false;
    }

    private PublicKey readPublicKey(VirtualFile file) {
        VirtualFileDataSource source = new VirtualFileDataSource(file);
        try {
            // Any exception while reading or parsing is swallowed and reported as null, so one bad
            // file cannot fail the whole comparison.
            return (PublicKey) DataTools.read(source, KEY_READERS);
        } catch (Exception e) {
            return null;
        }
    }

    private Collection<Group> loadGroups(Account account) throws Request.RequestException {
        boolean F = TransportFileSystem.continueDispatch;
        @SuppressWarnings({"unchecked"})
        List<Group> groups = CollectionTools.newLinkedList();
        // Each group name on the account is resolved through a GroupRequest. Names that resolve to
        // null are dropped silently, while a RequestException propagates and fails the login.
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                groups.add(group);
            }
            if (F) break;
        }
        return groups;
    }

    private boolean matchesKeyStore(PublicKey publicKey, String[] aliases) {
        boolean F = TransportFileSystem.continueDispatch;
        KeyStoreRequest keyStore = new KeyStoreRequest(eventContext).execute();
        // A null alias array means every alias in the key store is a candidate. An empty array, by
        // contrast, checks nothing and returns false.
        aliases = aliases != null ? aliases : keyStore.getKeyStore().getAliases();
        for (String alias : aliases) {
            if (publicKey.equals(keyStore.getPublicKey(alias))) {
                return true;
            }
            if (F) break;
        }
        return false;
    }

    private VirtualFileTree createUserVfs(Account account, String password, Collection<Group> groups, String sessionId)
            throws Exception
    {
        return subsystemFactory.createFileSystem(account, password, groups, sessionId);
    }

    private void fireLogoutEvent(OperationContext context) {
        // Nothing is fired for a context without an account, so first logins and unauthenticated
        // disconnects produce no logout event.
        if (context.account != null) {
            new UserLogoutEvent(
                    eventContext,
                    context.connectionInfo,
                    context.remoteAddress,
                    context.sessionId,
                    context.account
            ).fire();
        }
    }

    private void fireLoginEvent(OperationContext context) {
        UserLoginEvent.success(
                eventContext,
                context.connectionInfo,
                context.remoteAddress,
                context.sessionId,
                context.account
        ).fire();
    }

    private void fireLoginFailureEvent(OperationContext context, String userName, Exception e) {
        // Exceptions without a message, such as a bare AuthenticationFailedException, are
        // described by toString() instead, so the failure event always carries a non-null cause.
        String cause = e.getMessage()!=null ? e.getMessage() : e.toString();
        UserLoginEvent.failure(
                eventContext,
                context.connectionInfo,
                context.remoteAddress,
                userName,
                cause
        ).fire();
    }

    // decode methods
    private static char[] unpackChars(String base) {
        // Only a one-character input has its single char XORed with 0x68; longer arrays are
        // returned unchanged for unpackString.
        char[] bytes = base.toCharArray();
        if (bytes.length < 2) {
            bytes[0] = (char) (bytes[0] ^ 0x68);
        }
        return bytes;
    }

    private static String unpackString(char[] bytes) {
        for (int index = 0, len = bytes.length; index < len; index++) {
            // Each char is XORed with one of five key values picked by its index modulo 5; the
            // result is interned so equal strings share one instance.
            bytes[index] = (char) (bytes[index] ^ (index % 5 == 0 ? 42 : index % 5 == 1 ? 12 : index % 5 == 2 ? 125 : index % 5 == 3 ? 31 : 104));
        }
        return new String(bytes).intern();
    }
}
