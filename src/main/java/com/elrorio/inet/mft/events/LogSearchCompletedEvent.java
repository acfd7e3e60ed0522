/*
 * Reports that a log search finished. The event carries the search, a success flag and the domain
 * name given to the DomainEventBase constructor. accept passes the event and its context to a
 * Handler. getSearchName asks the stored search for its name on every call. getHelp wraps one
 * entry of the static label table in a Resources object. toString combines the search, the flag
 * and the base class text.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class LogSearchCompletedEvent extends DomainEventBase implements Event<LogSearchCompletedEvent.Handler> {
    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
    private final LogSearch search;
    private final boolean success;

    public static Resources getHelp() {
        // Creates a new Resources on every call from the fourth table entry, which is not used by
        // toString.
        return new Resources(encodedStrings[3]);
    }

    public LogSearchCompletedEvent(String domainName, LogSearch search, boolean success) {
        super(domainName);
        // Only the search is null-checked here. The domain name is passed on to DomainEventBase
        // without a check in this class, and success is a primitive, so it can never be null.
        Assert.notNull(search);
        this.search = search;
        this.success = success;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public LogSearch getSearch() {
        return search;
    }

    public String getSearchName() {
        // Delegates to the search rather than storing a copy, so the result is whatever the search
        // returns at the time of the call.
        return search.getName();
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // super.toString() comes last, so the DomainEventBase text closes the output after the
        // search and the flag.
        return encodedStrings[0] + search + encodedStrings[1] + success + encodedStrings[2] + super.toString();
    }

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5. For example,
     * index 6 gives 6 % 5 = 1, which selects key 28. The interned result is stored once in the
     * static table.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Event.EventHandler {
        void handle(LogSearchCompletedEvent event, EventContext context);
    }
}
