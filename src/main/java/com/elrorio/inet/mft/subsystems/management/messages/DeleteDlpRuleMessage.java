/*
 * Identifies one DLP rule to delete by domain name and rule name, and passes itself to a Handler
 * through accept together with the ManagementConnection. Each name is checked with Assert.notNull
 * in the two-argument constructor and in its setter. The no-argument constructor leaves both null
 * until the setters are called. Two labels, decoded once at class initialization, surround the
 * names in toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteDlpRuleMessage implements Message<DeleteDlpRuleMessage.Handler> {

    private String domainName;
    private String ruleName;

    /**
     * toString puts index 1 before the domain and index 0 before the rule name.
     */
    private static final String[] ruleLabels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * The domain name is checked and stored before the rule name.
     */
    public DeleteDlpRuleMessage(String domainName, String ruleName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
    }

    public DeleteDlpRuleMessage() {
    }

    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
    }

    @Override
    public String toString() {
        // The output is a label, the domain, a quote, a label, the rule name, a quote and a
        // closing brace; a name not yet set appears as null.
        return new StringBuilder()
                .append(ruleLabels[1])
                .append(domainName).append('\'')
                .append(ruleLabels[0])
                .append(ruleName).append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteDlpRuleMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value as
     * well as the position-0 key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'W';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // i % 5 chooses the key, so index 3 and index 8 both use the fourth key.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = '\022';
                    break;
                case 1:
                    adjustedKey = 'G';
                    break;
                case 2:
                    adjustedKey = '-';
                    break;
                case 3:
                    adjustedKey = 'R';
                    break;
                default:
                    adjustedKey = 'W';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
