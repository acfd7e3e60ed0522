/*
 * Carries a raw Map of quotas over a management connection, and accept dispatches it with the
 * connection to the Handler. Because the Map has no type arguments, nothing here constrains its
 * keys or values, and users must cast what they read from it. The constructor and setQuotas pass
 * the map through Assert.notNull and keep the reference as given.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Map;

public class AccountQuotasMessage implements Message<AccountQuotasMessage.Handler> {

    private Map quotas;

    public AccountQuotasMessage(Map quotas) {
        Assert.notNull(quotas);

        this.quotas = quotas;
    }

    public AccountQuotasMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public Map getQuotas() {
        return quotas;
    }

    public void setQuotas(Map quotas) {
        Assert.notNull(quotas);

        this.quotas = quotas;
    }

    public String toString() {
        // Uses the map's own toString between the decoded prefix and a closing brace.
        return toStringPrefix +
                quotas +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AccountQuotasMessage message, ManagementConnection managementConnection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * Same scheme as the other messages: per-position XOR with five keys cycling by index % 5,
     * then intern.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-character string is XORed with 0x11, which equals decode's default key.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x11);
        }
        return chars;
    }
}
