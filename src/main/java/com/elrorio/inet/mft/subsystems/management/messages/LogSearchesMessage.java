/*
 * Carries a list of LogSearch objects over a management connection and hands itself to the handler
 * method written for its type. The label text is built once, when the class loads, by passing a
 * char array through toXorChars and then decodeText. toString joins that label, the list and a
 * closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.List;

public class LogSearchesMessage implements Message<LogSearchesMessage.Handler> {

    /**
     * Stays null after the no-argument constructor until setSearches runs, and toString then shows
     * the text "null".
     */
    private List<LogSearch> searches;
    private static final String prefix = decodeText(toXorChars(""));
    
    public LogSearchesMessage(List<LogSearch> searches) {
        Assert.notNull(searches);

        this.searches = searches;
    }

    public LogSearchesMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Double dispatch: the message picks the Handler overload for its own class and passes the
        // connection through unchanged.
        handler.handle(this, connection);
    }

    public List<LogSearch> getSearches() {
        // Returns the stored reference itself, so later edits to the list are visible through this
        // message.
        return searches;
    }

    public void setSearches(List<LogSearch> searches) {
        Assert.notNull(searches);

        this.searches = searches;
    }

    public String toString() {
        return prefix + searches + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Only an array shorter than two chars is changed, and only in its first slot.
            c[0] = (char)(c[0] ^ 0x42);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // Rewrites the array in place, choosing the key by i % 5; position 7 gives 7 % 5 = 2, so
        // it uses 0x08.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x43 :
                    i % 5 == 1 ? 0x66 :
                    i % 5 == 2 ? 0x08 :
                    i % 5 == 3 ? 0x5b : 0x42
            ));
        }
        // Interning lets equal results share one String instance.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(LogSearchesMessage message, ManagementConnection connection);
    }
}
