/*
 * Carries a domain name and a new description for that domain from a management connection to its
 * Handler. Both values go through Assert.notNull in the two-argument constructor and in their
 * setters. With the no-argument constructor both fields stay null until the setters are called.
 * accept forwards the message and the connection to the handler's type-specific handle method.
 * toString quotes each value after one of two text parts built once at class load.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetDomainDescriptionMessage implements Message<SetDomainDescriptionMessage.Handler> {

    /**
     * Both this field and description are null after the no-argument constructor until their
     * setters run.
     */
    private String domainName;
    private String description;

    public SetDomainDescriptionMessage() {
    }

    /**
     * The name is checked and stored before the description is checked.
     */
    public SetDomainDescriptionMessage(String domainName, String description) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    /**
     * Routes to the handle overload for this message type, so handlers need no instanceof checks.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SetDomainDescriptionMessage message, ManagementConnection connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Part 0 goes before the domain name and part 1 before the description; each value is
        // followed by a single quote, and a closing brace ends the text.
        sb.append(TO_STRING_PARTS[0]).append(domainName);
        sb.append('\'');
        sb.append(TO_STRING_PARTS[1]).append(description);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The array is filled when the class loads, so both entries exist before any toString call.
     */
    private static final String[] TO_STRING_PARTS = {
            charsToString(stringToChars("")),
            charsToString(stringToChars(""))
    };

    // Decodes the obfuscated string constants.
    private static char[] stringToChars(String s) {
        // A fresh array from toCharArray, so the later XOR pass leaves the source string
        // untouched.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String charsToString(char[] chars) {
        // The key repeats every five characters: indexes 0 and 5 share the case 0 key, and indexes
        // 4 and 9 use the default key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Intern returns one shared instance for equal strings.
        return new String(chars).intern();
    }
}
