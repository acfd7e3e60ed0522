/*
 * Runnable that reindexes the domains known to the service's event context. It posts a
 * DomainCollectionRequest to get the domains, then hands them to Algorithms.forEach together with
 * a ContextIndexer bound to the same service. Start and finish are logged at FINE. Any Throwable
 * is caught and logged at WARNING, so nothing escapes run to the thread or executor running it.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.DomainCollectionRequest;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class ReindexAllTask implements Runnable {

    //////////////////////////////////////////////////////////////////////////////
    // Variables
    //////////////////////////////////////////////////////////////////////////////

    final SearchingService service;

    //////////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////////

    public ReindexAllTask(SearchingService service) {
        // The service supplies both the event context queried in run and the logger used by every
        // log method.
        this.service = service;
    }

    public void run() {
        logStart();
        try {
            // If anything escapes the iteration, the finish message is skipped and the failure is
            // logged instead.
            Algorithms.forEach(
                    service.getContext().post(new DomainCollectionRequest()).getDomains(),
                    new ContextIndexer(service)
            );
            logFinish();
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        // The FINE check is done up front so nothing is logged when that level is off.
        if (!service.log.isLoggable(Level.FINE)) {
            return;
        }
        service.log.log(Level.FINE, strings[1]);
    }

    private void logFinish() {
        if (!service.log.isLoggable(Level.FINE)) {
            return;
        }
        service.log.log(Level.FINE, strings[0]);
    }

    private void logFailure(Throwable e) {
        if (!service.log.isLoggable(Level.WARNING)) {
            return;
        }
        // Logged with the throwable attached so the cause's stack trace is kept.
        service.log.log(Level.WARNING, strings[2], e);
    }

    //////////////////////////////////////////////////
    // Strings
    //////////////////////////////////////////////////

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars("")),
            /* 2 */ decode(decodeChars("")),
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 15);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 15;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
