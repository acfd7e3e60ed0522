/*
 * Carries an array of IPAccessRule objects over a management connection. accept hands the message
 * and the connection to the Handler's handle method, so each message type reaches its own handler
 * interface. The no-argument constructor leaves rules null until setRules is called. The other
 * constructor and the setter pass the array through Assert.notNull and keep the reference without
 * copying it, so getRules returns that same array.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class AccessRulesMessage implements Message<AccessRulesMessage.Handler> {

    private IPAccessRule[] rules;

    public AccessRulesMessage(IPAccessRule[] rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    public AccessRulesMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);

        this.rules = rules;
    }

    public String toString() {
        // toStringPrefix is a static field set when the class loads, so it is ready before any
        // instance exists even though it is declared further down.
        return toStringPrefix +
                ArrayTools.toString(rules) +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AccessRulesMessage message, ManagementConnection managementConnection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * XORs each character in place with a key picked by index % 5 from this class's own five keys,
     * then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input is XORed with 0x60, the value decode uses in its default case.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x60);
        }
        return chars;
    }
}
