/*
 * Carries an array of account names that accept passes to GroupAccountsMessage.Handler with the
 * connection. The constructor and the setter reject a null array but keep the caller's reference,
 * so later changes to that array show through getAccounts and toString. The no-argument
 * constructor leaves the array null until setAccounts runs. toString appends Arrays.toString of
 * the names to a prefix fixed at class initialization.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class GroupAccountsMessage implements Message<GroupAccountsMessage.Handler> {

    /**
     * Only the array itself is null-checked; null elements are stored and print as null.
     */
    private String[] accounts;

    public GroupAccountsMessage(String[] accounts) {
        Parameters.assertNotNull(accounts);
        // Stored without copying, so the message and its creator share one array.
        this.accounts = accounts;
    }

    public GroupAccountsMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String[] getAccounts() {
        // Returns the stored array itself, so edits by a caller change this message.
        return accounts;
    }

    public void setAccounts(String[] accounts) {
        Parameters.assertNotNull(accounts);
        this.accounts = accounts;
    }

    private static final String prefix = decodeChars(toKeyedChars(""));

    @Override
    public String toString() {
        // Arrays.toString writes the elements as [a, b] and writes null for a null array, which
        // only arises after the no-argument constructor.
        return prefix + Arrays.toString(accounts) + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Index 0 of a one-char array is XORed with 0x3e, which is 62, the same as the default
            // key below.
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Reverses the repeating five-key XOR masking of an embedded string.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle every five chars; for example, index 6 uses 6 % 5 = 1, key 65.
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Equal decoded texts share one pooled instance after interning.
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(GroupAccountsMessage message, ManagementConnection connection);
    }

}
