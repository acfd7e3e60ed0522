/*
 * Wraps a List of AccountInfo for sending over a management connection, and accept passes it with
 * the connection to the matching Handler. The list is kept by reference, so later changes by
 * whoever holds it show through getInfos. The constructor and setInfos run
 * Parameters.assertNotNull on the list, while the no-argument constructor leaves it null until
 * setInfos is called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

import java.util.List;

public class AccountInfosMessage implements Message<AccountInfosMessage.Handler> {

    private List<AccountInfo> infos;

    public AccountInfosMessage(List<AccountInfo> infos) {
        Parameters.assertNotNull(infos);

        this.infos = infos;
    }

    public AccountInfosMessage() {
    }

    public void accept(Handler handler, ManagementConnection managementConnection) {
        handler.handle(this, managementConnection);
    }

    public List<AccountInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<AccountInfo> infos) {
        Parameters.assertNotNull(infos);

        this.infos = infos;
    }

    public String toString() {
        // Prints the list through its own toString between the decoded prefix and a closing brace;
        // a null list prints as "null".
        return toStringPrefix +
                infos +
                '}';
    }

    public interface Handler extends Message.HandlerBase {

        void handle(AccountInfosMessage message, ManagementConnection connection);
    }

    private static final String toStringPrefix = decode(toCharBuffer(""));

    /**
     * XORs each character with a key chosen by index % 5 (index 5 wraps back to the case 0 key),
     * changing the array in place, and interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Changes only a one-character string, XORing it with 6, the same value decode uses for its
     * default case.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }
}
