/*
 * Stores log records per domain in AuditLogFile files under one directory, each file named
 * filePrefix + domain name + fileSuffix. actualStart creates the directory, opens the files
 * already there into the states map, and then listens for DomainCreatedEvent. For every new domain
 * it registers for RecordIteratorRequest and BareRequest, and for LogRecordRequest only when
 * persistence is on. saveState, readState and deleteState act on the file keyed by the requesting
 * context's name and are synchronized on the service, so map changes and file access are
 * serialized. actualStop detaches and closes every open file; states stays null until start, so
 * the handlers need the service started first.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.BareRequest;
import com.elrorio.inet.mft.BareRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.LogRecordRequest;
import com.elrorio.inet.mft.LogRecordRequestHandler;
import com.elrorio.inet.mft.RecordIteratorRequest;
import com.elrorio.inet.mft.RecordIteratorRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PersistentStateService extends AbstractService<EventContext> implements DomainCreatedEvent.Handler,
        LogRecordRequestHandler, RecordIteratorRequestHandler, BareRequestHandler {
    private static final String filePrefix;
    private static final String fileSuffix;
    private final File directory;
    private final boolean persistEnabled;
    private final Logger logger;
    /**
     * Maps a context name to its open file; assigned only in actualStart.
     */
    private Map<String, AuditLogFile> states;
    /**
     * When nonzero, loadStates and flushStates stop after their first entry; toString increments
     * it while AbstractEvent.breakRequested is nonzero.
     */
    public static int loopGuard;
    private static final String[] messages;

    static {
        // All nine texts are filled into a local array first and published through messages in one
        // assignment.
        String[] values = new String[9];
        fileSuffix = decodeString(decodeChars(""));
        filePrefix = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        values[6] = decodeString(decodeChars(""));
        values[7] = decodeString(decodeChars(""));
        values[8] = decodeString(decodeChars(""));
        messages = values;
    }

    public PersistentStateService(File directory, boolean persistEnabled) {
        // Rejects a null directory at construction rather than at start, when the directory is
        // first created and listed.
        Assert.notNull(directory);
        this.directory = directory;
        this.persistEnabled = persistEnabled;
        logger = Logger.getLogger(messages[5]);
        logCreated();
    }

    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        // Writes are registered only when persistence is enabled, while reading and deletion are
        // registered for every domain.
        if (persistEnabled) {
            domain.attach(this, LogRecordRequest.class);
        }

        domain.attach(this, RecordIteratorRequest.class);
        domain.attach(this, BareRequest.class);
    }

    public synchronized void saveState(LogRecordRequest request, EventContext context) throws Request.RequestException {
            String name = context.getName();
            // The first record for a domain creates its file lazily; for a name "a" the file is
            // directory/(filePrefix + "a" + fileSuffix), and it is kept in states for later
            // writes.
            AuditLogFile file = states.get(name);

            try {
                if (file == null) {
                    file = new AuditLogFile(new File(directory, filePrefix + name + fileSuffix));
                    states.put(name, file);
                }

                file.write(request.getLogRecord());
            } catch (Throwable e) {
                throw new Request.RequestException(request, e);
            }
    }

    public synchronized void readState(RecordIteratorRequest request, EventContext context) throws Request.RequestException {
        AuditLogFile file = states.get(context.getName());
        if (file != null) {
            // The iterator is taken before the file is closed; when no file exists for the name
            // the request's iterator is left unset.
            request.setIterator(file.iterator());
            file.close();
        }
    }

    public synchronized void deleteState(BareRequest request, EventContext context) throws Request.RequestException {
            // The entry leaves the map before the delete is tried, so a delete that throws still
            // leaves no map entry for that name.
            AuditLogFile file = states.remove(context.getName());
            if (file == null) {
                return;
            }
            try {
                file.delete();
            } catch (Exception e) {
                throw new Request.RequestException(request, e);
            }
    }

    @Override
    public String toString() {
        int guard = loopGuard;
        // Joins three message texts with the directory, the flag and the map, then closes with a
        // brace.
        String text = messages[2] + directory + messages[3] + persistEnabled + messages[1] + states + '}';
        if (AbstractEvent.breakRequested != 0) {
            ++guard;
            loopGuard = guard;
        }

        return text;
    }

    @Override
    protected void actualStart() throws Exception {
        // The directory must exist before loadStates lists it, and states must be loaded before
        // attachHandlers lets new domains send requests.
        FileTools.createDirectory(directory);
        states = loadStates();
        logStarting();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        // Handlers are removed before the files are closed, so no new domain registers while
        // flushStates runs.
        detachHandlers();
        flushStates();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachHandlers() {
        context.attach(this, DomainCreatedEvent.class);
    }

    private void detachHandlers() {
        context.detach(this, DomainCreatedEvent.class);
    }

    private Map<String, AuditLogFile> loadStates() {
        int guard = loopGuard;
        Map map = CollectionTools.newMap();
        // The filter receives both the prefix and the suffix, so only files named in the pattern
        // saveState writes are picked up.
        String[] fileNames = directory.list(new PrefixFileFilter(filePrefix, fileSuffix));
        int length = fileNames.length;

        for(int i = 0; length > i; ++i) {
            String fileName = fileNames[i];
            // Strips the prefix and suffix to recover the domain name; with a 3-character prefix,
            // a 4-character suffix and a 10-character file name, the name is characters 3 to 5.
            String name = fileName.substring(filePrefix.length(), fileName.length() - fileSuffix.length());
            loadStateFile(name, fileName, map);
            if (guard != 0) {
                break;
            }
        }

        return map;
    }

    private void loadStateFile(String name, String fileName, Map<String, AuditLogFile> map) {
        // A file that fails to open is logged and skipped, so the other files still load.
        try {
            map.put(name, new AuditLogFile(new File(directory, fileName)));
        } catch (Exception e) {
            logLoadFailure(e);
        }
    }

    private void flushStates() {
        int guard = loopGuard;
        // Closes every open file without removing it from the map.
        for (AuditLogFile file : states.values()) {
            file.close();
            if (guard != 0) {
                break;
            }
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[6]);
        }

    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }

    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[4]);
        }

    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[8]);
        }

    }

    /**
     * Logs messages[7] with the exception attached, so the stack trace reaches the handler.
     */
    private void logLoadFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[7], e);
        }

    }

    // First step of decoding the XOR-encoded string constants.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // Second step: XOR each character with a key cycling over five values.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // The key depends only on i % 5, so every fifth position reuses the same key.
            switch(i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 35;
            }

            chars[i] = (char)(c ^ key);
        }

        // intern makes equal decoded texts share one String instance.
        return (new String(chars)).intern();
    }
}
