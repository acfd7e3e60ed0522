/*
 * Abstracts opening a URL in an external viewer: callers ask isAvailable, then call display, which
 * reports failures as the checked BrowserException.
 */
package com.elrorio.util.browser;

import java.net.URL;

public interface Browser {
    boolean isAvailable();
    void display(URL url) throws BrowserException;

    class BrowserException extends Exception {
        public BrowserException() {}
        public BrowserException(String s) { super(s); }
        public BrowserException(String s, Throwable cause) { super(s, cause); }
        public BrowserException(Throwable cause) { super(cause); }
    }

    /**
     * Never reports itself available, and display always throws a BrowserException with no
     * message.
     */
    class NullBrowser implements Browser {
        public boolean isAvailable() { return false; }
        public void display(URL url) throws BrowserException { throw new BrowserException(); }
    }
}
