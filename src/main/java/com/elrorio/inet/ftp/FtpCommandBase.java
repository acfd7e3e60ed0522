/*
 * Provides shared helpers for FTP command handlers built on a ServerContext. They read
 * per-connection attributes such as the data collection, locale and pending transfer, and send
 * numbered replies whose text comes from a resource bundle. They also check login and security
 * before file access, and post transfer requests to the connection. Most helpers take the
 * connection as an EventContext and look up their state in its attributes or in
 * OperationContextRegistry, so that state must exist before a helper is called.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.protocol.CommandList;
import com.elrorio.inet.ftp.protocol.MessageCommand;
import com.elrorio.inet.ftp.handlers.Direction;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class FtpCommandBase {
    /**
     * The attribute keys, bundle names and locale keys below are all computed once at class load
     * with the helpers at the end of the class.
     */
    protected static final String     ATTR_DATA_COLLECTION  =
        xorToString(toXorChars(""));

    protected static final String     ATTR_PENDING_REQUEST  =
        xorToString(toXorChars(""));

    protected static final String     BUNDLE_NAME  =
        xorToString(toXorChars(""));

    protected static final String     ATTR_PATH       =
        xorToString(toXorChars(""));

    protected static final String     ATTR_CONTEXT    =
        xorToString(toXorChars(""));

    protected static final String     ATTR_SESSION    =
        xorToString(toXorChars(""));

    protected static final String     ATTR_USER       =
        xorToString(toXorChars(""));

    protected static final String     ATTR_HOST       =
        xorToString(toXorChars(""));

    protected static final String     DEFAULT_LOCALE_KEY =
        xorToString(toXorChars(""));

    protected static final String     MESSAGE_BUNDLE     =
        xorToString(toXorChars(""));

    protected static final String     ATTR_LOCALE        =
        xorToString(toXorChars(""));

    protected static final String     ATTR_LOCALE_KEY    =
        xorToString(toXorChars(""));

    /**
     * Virtual file system shared by subclasses; the constructor rejects null.
     */
    protected final ServerContext     fileSystem;

    protected FtpCommandBase(ServerContext fileSystem) {
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
    }

    /**
     * Requires a CommandList already stored under ATTR_DATA_COLLECTION. Codecs are appended in
     * array order, and an empty array changes nothing.
     */
    protected void addItems(EventContext host, CommandCodec[] dataCollection) {
        CommandList collection = (CommandList)host.getAttribute(
            ATTR_DATA_COLLECTION);

        for (int i = 0, n = dataCollection.length; i < n; i++) {
            collection.add(dataCollection[i]);
        }
    }

    /**
     * Reads the locale attribute, loads MESSAGE_BUNDLE for that locale and looks up the key. Any
     * exception from getString, including a missing key, is swallowed and the empty default is
     * returned.
     */
    protected String getMessage(EventContext host, String key) {
        String text = "";

        Locale loc = (Locale)host.getAttribute(ATTR_LOCALE_KEY);

        ResourceBundle bundle = ResourceBundle.getBundle(MESSAGE_BUNDLE, loc);
        if (bundle == null) {
            loc = (Locale)host.getAttribute(DEFAULT_LOCALE_KEY);
            bundle = ResourceBundle.getBundle(MESSAGE_BUNDLE, loc);
        }
        try {
            text = bundle.getString(key);
        } catch (Exception noKey) {}

        return text;
    }

    /**
     * Uses the decimal form of the id as the bundle key, e.g. 550 looks up the entry named 550.
     */
    protected String getMessageById(EventContext host, int id) {
        return getMessage(host, Integer.toString(id));
    }

    /**
     * Sends the reply numbered id with its localized text, which is empty when the bundle has no
     * entry.
     */
    protected void sendLocalizedMessage(EventContext host, int id) {
        sendMessage(host, id, getMessageById(host, id));
    }

    /**
     * host must be a ConnectionContext or the cast throws ClassCastException; the new
     * MessageCommand sends itself.
     */
    protected void sendMessage(EventContext host, int number, String text) {
        MessageCommand cmd = new MessageCommand((ConnectionContext)host,
                                                          number, text);
        cmd.send();
    }

    protected OperationContext getOperationContext(EventContext host) {
        return (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(host);
    }

    /**
     * Reads the secure flag of the connection's OperationContext, found through the registry.
     */
    protected boolean isSecure(EventContext host) {
        return getOperationContext(host).secure;
    }

    /**
     * Posts a HandlerRequest for the direction and path and returns the TransferTask held in the
     * response's state field; a RequestException from post propagates to the caller.
     */
    protected TransferTask postRequest(ConnectionContext host, Direction direction,
                               String path) throws Request.RequestException {
        HandlerRequest request = new HandlerRequest(direction, path);
        HandlerRequest response = host.post(request);
        return response.state;
    }

    /**
     * Dispatches a ListingEvent on the given connection.
     */
    protected void initialize(ConnectionContext host) {
        ListingEvent command = new ListingEvent(host);
        command.dispatch();
    }

    /**
     * Unsecured files always pass; a secured file on a connection whose OperationContext is not
     * secure raises SecurityException.
     */
    protected void requireAuthentication(ConnectionContext host, VirtualFile file) {
        if (file.isSecured() && !isSecure(host)) {
            throw new SecurityException();
        }
    }

    /**
     * Rejects a secured file whenever the connection is a SocketConnection, regardless of the
     * secure flag.
     */
    protected void requireNonSocket(ConnectionContext host, VirtualFile file) {
        if (file.isSecured() && host.getConnection() instanceof SocketConnection) {
            throw new SecurityException();
        }
    }

    /**
     * Blocks until the TransferTask stored under ATTR_PENDING_REQUEST is done, and returns at once
     * when none is stored.
     */
    protected void awaitPending(EventContext host) {
        TransferTask request = (TransferTask)host.getAttribute(
            ATTR_PENDING_REQUEST);
        if (request != null)
            request.waitUntilDone();
    }

    protected void requireLogin(ConnectionContext host)
        throws AccessDeniedException {
            OperationContext context = getOperationContext(host);
            requireSession(context);
    }

    /**
     * A session counts as logged in only when its user is set; otherwise AccessDeniedException is
     * thrown.
     */
    protected void requireSession(OperationContext context)
        throws AccessDeniedException {
            if (context.user == null) {
                throw new AccessDeniedException();
            }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, and the result is
     * interned.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 31; break;
                case 1: chars[i] ^= 44; break;
                case 2: chars[i] ^= 20; break;
                case 3: chars[i] ^= 23; break;
                default: chars[i] ^= 4; break;
            }
        }

        return new String(chars).intern();
    }
}
