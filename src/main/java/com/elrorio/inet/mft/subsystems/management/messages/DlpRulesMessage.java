/*
 * Wraps a list of DlpRule objects so that a Handler can receive them for a ManagementConnection.
 * accept hands this message and the connection to handler.handle. The list reference is stored and
 * returned as given, with no copy, so later changes made through the caller's list show in
 * getRules and toString. The no-argument constructor leaves rules null until setRules runs.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.List;

public class DlpRulesMessage implements Message<DlpRulesMessage.Handler>{

    private List<DlpRule> rules;

    public DlpRulesMessage(List<DlpRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    /**
     * Leaves rules null; getRules returns null until setRules or the other constructor supplies a
     * list.
     */
    public DlpRulesMessage() {

    }

    /**
     * Dispatches to the handle overload for DlpRulesMessage, passing the same connection through.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public List<DlpRule> getRules() {
        return rules;
    }

    public void setRules(List<DlpRule> rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public String toString() {
        // Element text comes from the list's own toString; a null list prints as null.
        return rulesPrefix + rules + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DlpRulesMessage message, ManagementConnection connection);
    }

    /**
     * Assigned exactly once, in the static block below, before any instance can call toString.
     */
    private static final String rulesPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        rulesPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // Only a one-char array gets its first char changed; otherwise the XOR with 0 keeps it.
        encChars[0] ^= (encChars.length < 2) ? 111 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // Mutates the array passed in rather than copying it, then interns the resulting String.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * The value repeats every five positions: position 5 returns the same value as position 0.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 127;
            case 1:
                return 22;
            case 2:
                return 15;
            case 3:
                return 11;
            default:
                return 111;
        }
    }
}
