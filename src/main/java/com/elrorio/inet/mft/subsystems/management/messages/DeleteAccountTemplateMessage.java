/*
 * Identifies one account template to delete by domain name and template name, and passes itself to
 * a Handler via accept together with the connection. Both names are checked with Assert.notNull in
 * the two-argument constructor and in their setters. The no-argument constructor leaves them null
 * until the setters are called. The two static labels are decoded at class initialization and read
 * only by toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteAccountTemplateMessage implements Message<DeleteAccountTemplateMessage.Handler> {

    private String domainName;
    private String templateName;

    /**
     * Unlike the other delete messages here, toString reads these in array order, with index 0
     * before the domain and index 1 before the template.
     */
    private static final String[] templateLabels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * The domain name is checked and assigned before the template name is looked at.
     */
    public DeleteAccountTemplateMessage(String domainName, String templateName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    public DeleteAccountTemplateMessage() {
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

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    @Override
    public String toString() {
        // The result is a label, the domain, a quote, a label, the template, a quote and a closing
        // brace. Unset names print as null.
        return new StringBuilder()
                .append(templateLabels[0])
                .append(domainName).append('\'')
                .append(templateLabels[1])
                .append(templateName).append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteAccountTemplateMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value
     * before decoding.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '-';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // i % 5 picks the key; index 4 takes the default branch, as does index 9.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = ',';
                    break;
                case 1:
                    adjustedKey = '+';
                    break;
                case 2:
                    adjustedKey = '5';
                    break;
                case 3:
                    adjustedKey = '1';
                    break;
                default:
                    adjustedKey = '-';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
