/*
 * Asks for a named domain to be paused, carrying only the domain name, and hands itself to the
 * handler overload for its type. A label is built once at class load through toXorChars and then
 * decodeText, and toString prints it before the quoted name and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class PauseDomainMessage implements Message<PauseDomainMessage.Handler> {
    /**
     * Null after the no-argument constructor; the other constructor and the setter check it with
     * Assert.notNull.
     */
    private String domainName;
    private static final String prefix = decodeText(toXorChars(""));

    public PauseDomainMessage(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public PauseDomainMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        // Passes this message and the connection to the matching handler method.
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String toString() {
        // A quote follows the name, then the brace; a null name prints as "null".
        return prefix + domainName + '\'' + '}';
    }
    
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            // Only a one-char array is changed, and only in its first slot.
            c[0] = (char)(c[0] ^ 0x6a);
        }
        return c;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeText(char[] str) {
        // The key is chosen by i % 5, so position 2 uses 0x39.
        for (int i = 0, n = str.length; n > i; i++) {
            str[i] = (char)(str[i] ^ (
                    i % 5 == 0 ? 0x48 :
                    i % 5 == 1 ? 0x78 :
                    i % 5 == 2 ? 0x39 :
                    i % 5 == 3 ? 0x13 : 0x6a
            ));
        }
        // Interned, so equal results share one instance.
        return new String(str).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(PauseDomainMessage message, ManagementConnection connection);
    }
}
