/*
 * Carries a Set of Administrator objects over a management connection, and accept passes the
 * message and connection to the Handler's handle method. The constructor and setAdministrators
 * pass the set through Assert.notNull and keep the reference, so the caller and the message share
 * one set. The no-argument constructor leaves the field null until setAdministrators is called.
 * toString prints the set between a decoded prefix and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Set;

public class AdministratorsMessage implements Message<AdministratorsMessage.Handler> {

    /**
     * Being a Set, it holds each Administrator that the set judges distinct only once.
     */
    private Set<Administrator> administrators;

    public AdministratorsMessage(Set<Administrator> administrators) {
        Assert.notNull(administrators);

        this.administrators = administrators;
    }

    public AdministratorsMessage() {
    }

    public Set<Administrator> getAdministrators() {
        return administrators;
    }

    public void setAdministrators(Set<Administrator> administrators) {
        Assert.notNull(administrators);

        this.administrators = administrators;
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public String toString() {
        // The set's own toString supplies the element text, in whatever order that set iterates.
        return toStringPrefix +
                administrators +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AdministratorsMessage message, ManagementConnection managementConnection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * Five keys cycle by index % 5 (index 10 returns to the case 0 key), each character is XORed
     * in place, and the result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Alters only a one-character string, XORing it with 0x10, decode's default key.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x10);
        }
        return chars;
    }
}
