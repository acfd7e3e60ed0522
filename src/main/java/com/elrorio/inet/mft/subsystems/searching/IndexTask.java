/*
 * Runs one index addition as a task: the constructor captures a service, session and file, and run
 * passes the session and file to the service's index. A start message is logged first, and any
 * failure is logged as a warning instead of propagating.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;

/**
 * Runnable that applies the service's search index operation to a single file of a session.
 */
public class IndexTask implements Runnable {

    private final QueryVisitor session;
    private final VirtualFile file;
    /**
     * Supplies both the index and the logger that run uses.
     */
    final SearchingService service;

    public IndexTask(SearchingService service, QueryVisitor session, VirtualFile file) {
        this.service = service;
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(file);
        this.file = file;
    }

    public void run() {
        logStart();
        try {
            service.index.add(session, file);
        } catch (Throwable t) {
            logFailure(t);
        }
    }

    private void logStart() {
        // Checking the level first avoids formatting the message when FINE logging is off.
        if (service.log.isLoggable(Level.FINE)) {
            String message = String.format(strings[1], file.getPath(), session);
            service.log.log(Level.FINE, message);
        }
    }
    private void logFailure(Throwable t) {
        if (service.log.isLoggable(Level.WARNING)) {
            String message = String.format(strings[0], file.getPath(), session);
            service.log.log(Level.WARNING, message, t);
        }
    }

    // Strings are stored scrambled and restored by toChars and decode
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position modulo 5 selects the key, so keys repeat every five characters; index 7
            // uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Index 0 holds the warning format and index 1 the start format; both take the file path, then
     * the session.
     */
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };
}
