/*
 * Runnable that passes a QueryVisitor to the service index's clear method. It logs the start at
 * FINE with the visitor formatted into the message. Any Throwable from clear is caught and logged
 * at WARNING with the same visitor, so a failed clear never escapes run.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.util.logging.Level;

public class ResultPublisher implements Runnable {

    //////////////////////////////////////////////////////////////////////////////
    // Variables
    //////////////////////////////////////////////////////////////////////////////

    final SearchingService service;
    /**
     * Asserted non-null in the constructor, since clear and both log messages use it; service is
     * not checked.
     */
    private final QueryVisitor result;

    //////////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////////

    public ResultPublisher(SearchingService service, QueryVisitor result) {
        this.service = service;
        Assert.notNull(result);
        this.result = result;
    }

    public void run() {

        logStart();
        try {
            // Catching Throwable keeps run from ending the thread that executes it when the clear
            // fails.
            service.index.clear(result);
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void logStart() {
        if (!service.log.isLoggable(Level.FINE)) {
            return;
        }
        // The format call runs only when FINE is enabled, so the visitor's string form is built
        // only if it will be logged.
        service.log.log(Level.FINE, String.format(strings[0], result));
    }

    private void logFailure(Throwable e) {
        if (!service.log.isLoggable(Level.WARNING)) {
            return;
        }
        // The failure message names the visitor that failed and carries the throwable as its
        // cause.
        service.log.log(Level.WARNING, String.format(strings[1], result), e);
    }

    //////////////////////////////////////////////////
    // Strings
    //////////////////////////////////////////////////

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars("")),
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 64);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 64;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
