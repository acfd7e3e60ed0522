/*
 * Wraps an array of Contact objects and delivers it to a Handler through accept, together with the
 * ManagementConnection. Construction with an array goes through setContacts, so both paths share
 * one Assert.notNull check. The no-argument constructor leaves the array null until setContacts is
 * called. toString puts a label, decoded once at class initialization, before the ArrayTools
 * rendering of the contents.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class ContactsMessage implements Message<ContactsMessage.Handler> {

    /**
     * Stored and returned by reference with no copy, so changes a caller makes to the array show
     * up in this message.
     */
    private Contact[] contacts;

    private static final String contactsLabel = xorDecode(toXorChars(""));

    /**
     * Delegates to setContacts so the null check lives in one place.
     */
    public ContactsMessage(final Contact[] contacts) {
        setContacts(contacts);
    }

    public ContactsMessage() {
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public void setContacts(final Contact[] contacts) {
        Assert.notNull(contacts);
        this.contacts = contacts;
    }

    public void accept(Handler handler, ManagementConnection conn) {
        handler.handle(this, conn);
    }

    @Override
    public String toString() {
        return contactsLabel + ArrayTools.toString(contacts) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ContactsMessage message, ManagementConnection conn);
    }

    /**
     * A one-character input has its first char XORed with the decoder's position-4 key value
     * before xorDecode runs over it.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'U';
        }
        return chars;
    }

    // Decodes a label by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        // The key index cycles through 0 to 4, so position 5 reuses the first key; for example,
        // position 6 gets the second key.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int mod = i % 5;
            char adjustedKey;
            switch (mod) {
                case 0:
                    adjustedKey = 'i';
                    break;
                case 1:
                    adjustedKey = '#';
                    break;
                case 2:
                    adjustedKey = '\021';
                    break;
                case 3:
                    adjustedKey = 'r';
                    break;
                default:
                    adjustedKey = 'U';
                    break;
            }
            chars[i] = (char) (ch ^ adjustedKey);
        }
        return new String(chars).intern();
    }
}
