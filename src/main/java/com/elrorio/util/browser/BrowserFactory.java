/*
 * Produces a Browser and signals through the checked CreationException when none can be produced.
 */
package com.elrorio.util.browser;

public interface BrowserFactory {
    Browser create() throws CreationException;

    class CreationException extends Exception {
        public CreationException() {}
        public CreationException(String s) { super(s); }
        public CreationException(String s, Throwable cause) { super(s, cause); }
        public CreationException(Throwable cause) { super(cause); }
    }
}
