/*
 * Asks for a new log search in a named domain, carrying the domain name and the LogSearch, and
 * dispatches itself to the handler overload for its type. Two labels are built once at class load,
 * each through toXorChars and then decodeText. toString uses them in the reverse of their array
 * order.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class NewLogSearchMessage implements Message<NewLogSearchMessage.Handler> {
    private String domainName;
    private LogSearch search;
    /**
     * toString uses index 1 before the domain name and index 0 before the search, so swapping
     * entries changes the output.
     */
    private static final String[] labels = new String[] { decodeText(toXorChars("")), decodeText(toXorChars("")) };

    /**
     * Each value is checked with Assert.notNull before it is stored: first the domain name, then
     * the search.
     */
    public NewLogSearchMessage(String domainName, LogSearch search) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(search);
        this.search = search;
    }

    /**
     * Both fields stay null until the setters fill them.
     */
    public NewLogSearchMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Passes this message and its connection to the handler method for this class.
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public LogSearch getSearch() {
        // Returns the stored LogSearch itself.
        return search;
    }

    public void setSearch(LogSearch search) {
        Assert.notNull(search);
        this.search = search;
    }

    public String toString() {
        // The domain name is closed by a quote, and the search is printed with its own toString,
        // followed by a brace.
        return labels[1] + domainName + '\'' + labels[0] + search + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Only the first slot of a one-char array is changed.
            c[0] = (char)(c[0] ^ 0x40);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // In-place rewrite; with key index i % 5, position 8 uses 0x02.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x1f :
                    i % 5 == 1 ? 0x52 :
                    i % 5 == 2 ? 0x7a :
                    i % 5 == 3 ? 0x02 : 0x40
            ));
        }
        // Equal results share one interned String.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(NewLogSearchMessage message, ManagementConnection connection);
    }
}
