/*
 * Identifies one Contact to delete within a named domain and delivers itself to a Handler through
 * accept, along with the ManagementConnection. The two-argument constructor and both setters pass
 * their argument to Assert.notNull. The no-argument constructor leaves both fields null. toString
 * frames the domain and the contact with two labels decoded once at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DeleteContactMessage implements Message<DeleteContactMessage.Handler> {

    private String domainName;
    /**
     * The Contact object is held by reference, as given to the constructor or setContact.
     */
    private Contact contact;

    private static final String[] contactLabels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public DeleteContactMessage(String domainName, Contact contact) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(contact);
        this.contact = contact;
    }

    public DeleteContactMessage() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        Assert.notNull(contact);
        this.contact = contact;
    }

    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    @Override
    public String toString() {
        // The contact goes through append(Object), so its own toString supplies the text, followed
        // by a quote. Index 1 labels the domain and index 0 labels the contact.
        return new StringBuilder()
                .append(contactLabels[1])
                .append(domainName).append('\'')
                .append(contactLabels[0])
                .append(contact).append('\'')
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DeleteContactMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value in
     * addition to the position-0 key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '[';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // The key cycles with i % 5; for example, index 2 and index 7 share the third key.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = 't';
                    break;
                case 1:
                    adjustedKey = '#';
                    break;
                case 2:
                    adjustedKey = '=';
                    break;
                case 3:
                    adjustedKey = 'R';
                    break;
                default:
                    adjustedKey = '[';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
